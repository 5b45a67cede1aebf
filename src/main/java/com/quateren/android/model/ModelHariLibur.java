package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.ArrayList;
import java.util.List;

public class ModelHariLibur {
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    /**
     * Static and shared across instances. It starts empty rather than null and keeps whatever is
     * added.
     */
    public static ArrayList<Data> HARI_LIBUR_LIST = new ArrayList<>();
    @c_2("data")
    public List<Data> data = null;

    /**
     * This is a distinct type from ModelAbsensi.ModelHariLibur despite having the same fields.
     */
    public class Data {

        @c_2("id_hari_libur")
        public String idHariLibur;
        @c_2("keterangan")
        public String keterangan;
        @c_2("tanggal")
        public String tanggal;
        @c_2("tanggal2")
        public String tanggal2;

    }



}
