package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ResponTahunAjaranv2 {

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
    }

    /**
     * Unlike ModelResponTahunAjaran, Semester and Property are direct inner classes of
     * ResponTahunAjaranv2, and each Semester carries a Property.
     */
    public class Semester {

        @c_2("id")
        public Integer id;
        @c_2("nama")
        public String nama;
        @c_2("property")
        public Property property;
    }

    public class Property {

        /**
         * raport and show are Strings, not Booleans, so compare them by value.
         */
        @c_2("raport")
        public String raport;
        @c_2("show")
        public String show;
    }
}
