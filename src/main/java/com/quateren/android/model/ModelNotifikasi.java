package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelNotifikasi {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public Data data;
    /**
     * These constants are not final, so any code can reassign them. Compare types against them
     * with equals.
     */
    public static String JENIS_PENGUMUMAN = "pengumuman";
    public static String JENIS_FEEDBACK = "feedback";
    public static String JENIS_MAPELPRESENSI = "mapelpresensi";
    public static String JENIS_SPP = "spp_bayar";
    public static String JENIS_BIAYALAIN = "biaya_lain_bayar";
    public static String JENIS_BIAYALAIN_ADD = "biaya_lain_tambah";
    /**
     * Array elements are mutable and can be changed by any caller.
     */
    public static String[] JENIS_ABSENSI = {"telat", "datang", "pulang", "belum_datang", "sakit", "izin"};
    /**
     * Repeats the literals of JENIS_SPP, JENIS_BIAYALAIN and JENIS_BIAYALAIN_ADD, so keep both in
     * sync when one changes.
     */
    public static String[] JENIS_PEMBAYARAN = {"spp_bayar", "biaya_lain_bayar", "biaya_lain_tambah"};


    public class Notifikasi {

        @c_2("id_notifikasi")
        public String idNotifikasi;
        @c_2("id_terkait")
        public String idTerkait;
        @c_2("tipe")
        public String tipe;
        @c_2("judul")
        public String judul;
        @c_2("isi")
        public String isi;
        @c_2("waktu2")
        public String waktu2;
        @c_2("baca")
        public String baca;

    }


    public class Data {

        @c_2("total")
        public String total;
        /**
         * Null until filled, so check it before iterating.
         */
        @c_2("notifikasi")
        public List<Notifikasi> notifikasi = null;

    }


}
