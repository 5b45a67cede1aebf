/*
 * Gson target for a list of records that keep every amount and date as raw strings, plus a fixed
 * ordering of month numbers.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSPP {

    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    /**
     * Month numbers as strings that start at 7 and wrap after 12. So index 0 is "7", index 5 is
     * "12", index 6 is "1" and index 11 is "6".
     */
    public static String[] BULAN_PEMBAYARAN_SPP = new String[]{"7", "8", "9", "10", "11", "12", "1", "2", "3", "4", "5", "6"};


    /**
     * Numeric values such as spp and telat arrive as strings, so they must be parsed before any
     * arithmetic.
     */
    public class Data {

        @SerializedName("id_spp")
        public String idSpp;
        @SerializedName("nama")
        public String nama;
        @SerializedName("spp")
        public String spp;
        @SerializedName("telat")
        public String telat;
        @SerializedName("bulan")
        public String bulan;
        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("tanggal2")
        public String tanggal2;
        @SerializedName("batas_spp_tgl")
        public String batasSppTgl;
        @SerializedName("ta")
        public String ta;


    }
}
