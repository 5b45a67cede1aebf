package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelAbsensi {


    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    /**
     * This map is static and shared by every ModelAbsensi. Nothing here clears it, so entries
     * persist until other code removes them.
     */
    public static HashMap<String,ArrayList<DataAbsensi>> ABSENSI_BULAN_LIST_ALL = new HashMap<>();
    @c_2("data")
    public List<DataAbsensi> data = null;

    /**
     * This is an inner, non-static class, so creating one needs an enclosing ModelAbsensi
     * instance.
     */
    public class DataAbsensi {
        @c_2("id_presensi")
        public String idPresensi;
        @c_2("keterangan")
        public String keterangan;
        @c_2("setatus")
        public String setatus;
        @c_2("tanggal")
        public String tanggal;
        @c_2("tanggal2")
        public String tanggal2;
        @c_2("telat")
        public String telat;
        @c_2("jam_masuk")
        public String jamMasuk;
        @c_2("jam_pulang")
        public String jamPulang;

    }

    /**
     * This is a separate type from the top-level ModelDaftarBulan even though the fields match, so
     * one can't be passed where the other is expected.
     */
    public class ModelDaftarBulan {
        @c_2("angka")
        public String angka;
        @c_2("teks")
        public String teks;
    }

    public class ModelHariLibur {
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
