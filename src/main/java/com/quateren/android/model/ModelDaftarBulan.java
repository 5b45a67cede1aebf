package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelDaftarBulan {

    /**
     * Both arrays are static and null until assigned elsewhere.
     */
    public static String[] DAFTAR_BULAN_TEKS;
    public static String[] DAFTAR_BULAN_ANGKA;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public List<Data> data = null;


    /**
     * This is a distinct type from ModelAbsensi.ModelDaftarBulan despite having identical fields.
     */
    public class Data {

        @c_2("angka")
        public String angka;
        @c_2("teks")
        public String teks;

    }



}
