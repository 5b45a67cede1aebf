/*
 * Gson fills the error flag, message and data list of Data records. A static list and a static
 * nested row class sit beside them and are not filled by parsing.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelBiodataSiswa {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public List<Data> data = null;
    /**
     * Static and never initialized here, so it is null until something assigns it. Gson ignores
     * static fields, so parsing never fills it.
     */
    public static ArrayList<Data> BIODATA_SISWA;

    /**
     * Static nested, unlike Data, so it can be built without an outer instance. It has no Gson
     * annotations and pairs an int icon with a field label and a value.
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
     * Inner record for each element of data. Every value, including the nis, nisn and foto
     * strings, is a String or null when its key is missing.
     */
    public class Data {

        @SerializedName("user_id")
        public String userId;
        @SerializedName("nama")
        public String nama;
        @SerializedName("nama_wali")
        public String namaWali;
        @SerializedName("nis")
        public String nis;
        @SerializedName("nisn")
        public String nisn;
        @SerializedName("kelas")
        public String kelas;
        @SerializedName("lahir")
        public String lahir;
        @SerializedName("no_telp")
        public String noTelp;
        @SerializedName("nama_sekolah")
        public String namaSekolah;
        @SerializedName("jenis_kelamin")
        public String jenisKelamin;
        @SerializedName("foto")
        public String foto;
        @SerializedName("alamat")
        public String alamat;

    }



}
