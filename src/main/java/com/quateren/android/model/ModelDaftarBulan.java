/*
 * Gson fills the error flag, message and a data list of angka/teks pairs. Two static arrays sit
 * beside them and are not filled by parsing.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelDaftarBulan {

    /**
     * Null until assigned elsewhere. Gson skips static fields, so they match data only if code
     * copies the values in.
     */
    public static String[] DAFTAR_BULAN_TEKS;
    public static String[] DAFTAR_BULAN_ANGKA;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public List<Data> data = null;


    public class Data {

        @SerializedName("angka")
        public String angka;
        @SerializedName("teks")
        public String teks;

    }



}
