package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelPenting {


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

        @c_2("type")
        public String type;
        @c_2("judul")
        public String judul;
        @c_2("keterangan")
        public String keterangan;
        /**
         * This nested list holds DataPembayaran entries and also starts null.
         */
        @c_2("data")
        public List<DataPembayaran> data = null;

    }
    public class DataPembayaran {

        @c_2("status")
        public String status;
        @c_2("keterangan")
        public String keterangan;

    }
}
