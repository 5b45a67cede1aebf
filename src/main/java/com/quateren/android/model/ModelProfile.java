package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelProfile {

    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;
    @c_2("data")
    public Data data;

    /**
     * Each entry carries only judul and idProfil.
     */
    public class Profile {

        @c_2("judul")
        public String judul;
        @c_2("id_profil")
        public String idProfil;

    }

    public class Data {

        @c_2("logo_sekolah")
        public String logoSekolah;
        @c_2("nama_sekolah")
        public String namaSekolah;
        /**
         * The profile list starts null, so check it before iterating.
         */
        @c_2("profile")
        public List<Profile> profile = null;

    }



}
