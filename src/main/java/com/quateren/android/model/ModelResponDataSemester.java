package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelResponDataSemester {
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public Data data;

    public class Semester {

        /**
         * This id is an Integer while Data.id is a String, so don't compare them directly.
         */
        @c_2("id")
        public Integer id;
        @c_2("data")
        public List<Datapersemester> data = null;

    }


    public class Datapersemester {

        @c_2("type")
        public String type;
        @c_2("nama")
        public String nama;
        @c_2("nilai")
        public String nilai;
        @c_2("ranking")
        public String ranking;

    }

    public class Data {

        @c_2("id")
        public String id;
        @c_2("tahun_ajaran")
        public String tahunAjaran;
        /**
         * The semester list starts null, and each Semester's own data list is also null until
         * filled.
         */
        @c_2("semester")
        public List<Semester> semester = null;

    }


}
