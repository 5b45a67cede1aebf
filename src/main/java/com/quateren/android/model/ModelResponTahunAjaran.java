package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelResponTahunAjaran {
    /**
     * Stays null unless filled in, so check it before iterating.
     */
    @c_2("data")
    public List<Data> data = null;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("id")
        public String id;
        @c_2("ta")
        public String ta;
        @c_2("semester")
        public List<Semester> semester = null;

        /**
         * Semester is nested inside Data, and both are non-static, so a Semester instance needs an
         * enclosing Data instance.
         */
        public class Semester {

            @c_2("id")
            public Integer id;
            @c_2("nama")
            public String nama;

        }
    }
}
