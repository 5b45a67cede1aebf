package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelSppVa {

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

        /**
         * active, terbayar and the amount fields are all Strings, so numeric or flag checks need
         * parsing by the caller.
         */
        @c_2("active")
        public String active;
        @c_2("tipe")
        public String tipe;
        @c_2("terbayar")
        public String terbayar;
        @c_2("grub")
        public String grub;
        @c_2("spp")
        public String spp;
        @c_2("tanggal")
        public String tanggal;
        @c_2("tanggal2")
        public String tanggal2;
        @c_2("telat")
        public String telat;
        @c_2("bulan")
        public String bulan;
        @c_2("ta")
        public String ta;
    }

}
