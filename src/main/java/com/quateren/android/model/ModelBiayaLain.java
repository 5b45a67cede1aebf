package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.ArrayList;

public class ModelBiayaLain {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public ArrayList<Data> data = null;

    public class Data {

        @c_2("id_biaya_lain")
        public String idBiayaLain;
        @c_2("nama")
        public String nama;
        /**
         * The amount fields are strings, so parse them before any arithmetic or comparison.
         */
        @c_2("jumlah")
        public String jumlah;
        @c_2("jumlah2")
        public String jumlah2;
        @c_2("batas_bayar")
        public String batasBayar;
        @c_2("batas_bayar2")
        public String batasBayar2;
        /**
         * lunas is a string, not a boolean, so compare its value with equals.
         */
        @c_2("lunas")
        public String lunas;
        @c_2("keterangan")
        public String keterangan;


    }


}
