package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelRespoNilaiUjian {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    /**
     * Null until filled.
     */
    @c_2("data")
    public List<Data> data = null;

    public class Data {

        @c_2("id")
        public String id;
        /**
         * nilai is a string, so parse it before averaging or comparing.
         */
        @c_2("nilai")
        public String nilai;
        @c_2("mapel")
        public String mapel;
        @c_2("singkatan")
        public String singkatan;

    }


}
