/*
 * Gson maps the response onto this class: data is one Data object with a logo string, a school
 * name string and a profile list of Profile entries, each a judul and an id.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelProfile {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public Data data;

    public class Profile {

        @SerializedName("judul")
        public String judul;
        @SerializedName("id_profil")
        public String idProfil;

    }

    public class Data {

        @SerializedName("logo_sekolah")
        public String logoSekolah;
        @SerializedName("nama_sekolah")
        public String namaSekolah;
        /**
         * Null when the key is missing, so check it before looping over the entries.
         */
        @SerializedName("profile")
        public List<Profile> profile = null;

    }



}
