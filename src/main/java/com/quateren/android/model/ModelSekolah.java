package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelSekolah {

    @c_2("data")
    public Data data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing ModelSekolah.
     */
    public class Data {
        @c_2("nama_sekolah")
        public String namaSekolah;
        @c_2("alamat_sekolah")
        public String alamatSekolah;
        @c_2("logo_sekolah")
        public String logoSekolah;
    }
}
