package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.ArrayList;
import java.util.List;

public class ModelBiodataSiswa {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public List<Data> data = null;
    /**
     * Static with no initializer, so it is null until assigned and then shared by every caller.
     */
    public static ArrayList<Data> BIODATA_SISWA;

    /**
     * This is a static nested class, unlike Data, so it can be built without a ModelBiodataSiswa
     * instance.
     */
    public static class ModelFieldBiodataSiswa{
        public int icon;
        public String field;
        public String value;

        public ModelFieldBiodataSiswa(int icon, String field, String value) {
            this.icon = icon;
            this.field = field;
            this.value = value;
        }
    }

    /**
     * Inner class, so each Data needs an enclosing ModelBiodataSiswa to exist.
     */
    public class Data {

        @c_2("user_id")
        public String userId;
        @c_2("nama")
        public String nama;
        @c_2("nama_wali")
        public String namaWali;
        @c_2("nis")
        public String nis;
        @c_2("nisn")
        public String nisn;
        @c_2("kelas")
        public String kelas;
        @c_2("lahir")
        public String lahir;
        @c_2("no_telp")
        public String noTelp;
        @c_2("nama_sekolah")
        public String namaSekolah;
        @c_2("jenis_kelamin")
        public String jenisKelamin;
        @c_2("foto")
        public String foto;
        @c_2("alamat")
        public String alamat;

    }



}
