package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelResponSentChat {

    @c_2("data")
    public Data data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("id_feedback")
        public String idFeedback;
        /**
         * unix is kept as a String and must be converted before any time arithmetic.
         */
        @c_2("unix")
        public String unix;

    }

}
