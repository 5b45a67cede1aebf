package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ResponRaporTempalte {
    @c_2("data")
    public Data data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("id")
        public String id;
        @c_2("tahun_ajaran")
        public String tahunAjaran;
        @c_2("semester")
        public List<Semester> semester = null;

    }

    /**
     * Semester.data reuses the name data for a list of DataTemplate. Semester.id is an Integer
     * while DataTemplate.semester is a String, so convert one before comparing them.
     */
    public class Semester {

        @c_2("id")
        public Integer id;
        @c_2("data")
        public List<DataTemplate> data = null;

    }

    public class DataTemplate {

        @c_2("type")
        public String type;
        @c_2("id")
        public String id;
        @c_2("nama")
        public String nama;
        @c_2("nilai")
        public String nilai;
        @c_2("semester")
        public String semester;
        @c_2("ranking")
        public String ranking;

    }

}
