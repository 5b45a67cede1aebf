package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelFitur {


    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    /**
     * Null until filled.
     */
    @c_2("data")
    public List<Data> data = null;

    /**
     * Each entry carries only type and judul, both as strings.
     */
    public class Data {

        @c_2("type")
        public String type;
        @c_2("judul")
        public String judul;

    }
}
