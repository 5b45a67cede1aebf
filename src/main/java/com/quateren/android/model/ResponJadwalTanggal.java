package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ResponJadwalTanggal {

    @c_2("data")
    public List<Data> data = null;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    /**
     * Both fields are Strings, and tanggal is not parsed into a date here.
     */
    public class Data {

        @c_2("tanggal")
        public String tanggal;
        @c_2("hari")
        public String hari;

    }
}
