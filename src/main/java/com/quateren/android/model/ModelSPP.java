package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelSPP {

    /**
     * Stays null unless filled in, so check it before iterating.
     */
    @c_2("data")
    public List<Data> data = null;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    /**
     * Twelve month numbers that start at "7" and wrap after "12". Index 0 is "7", index 5 is "12"
     * and index 6 is "1".
     */
    public static String[] BULAN_PEMBAYARAN_SPP = new String[]{"7", "8", "9", "10", "11", "12", "1", "2", "3", "4", "5", "6"};


    public class Data {

        @c_2("id_spp")
        public String idSpp;
        @c_2("nama")
        public String nama;
        @c_2("spp")
        public String spp;
        @c_2("telat")
        public String telat;
        @c_2("bulan")
        public String bulan;
        @c_2("tanggal")
        public String tanggal;
        @c_2("tanggal2")
        public String tanggal2;
        @c_2("batas_spp_tgl")
        public String batasSppTgl;
        @c_2("ta")
        public String ta;


    }
}
