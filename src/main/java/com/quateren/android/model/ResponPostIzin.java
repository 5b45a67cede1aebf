package com.quateren.android.model;

import c.a.b.x.c_2;

public class ResponPostIzin {

    @c_2("data")
    public Data data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("id_perizinan")
        public String idPerizinan;
        /**
         * The timestamp is kept as a String, so parse it before comparing or computing with it.
         */
        @c_2("unix_timestamp")
        public String unixTimestamp;


    }

}
