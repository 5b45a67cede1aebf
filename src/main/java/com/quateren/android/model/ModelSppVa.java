/*
 * Gson target for a list of records that keep every field as a raw string, including active, tipe,
 * terbayar, spp and both tanggal values.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelSppVa {

    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    /**
     * Values that look numeric, such as spp and terbayar, are strings here, so callers must parse
     * them before comparing or summing.
     */
    public class Data {

        @SerializedName("active")
        public String active;
        @SerializedName("tipe")
        public String tipe;
        @SerializedName("terbayar")
        public String terbayar;
        @SerializedName("grub")
        public String grub;
        @SerializedName("spp")
        public String spp;
        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("tanggal2")
        public String tanggal2;
        @SerializedName("telat")
        public String telat;
        @SerializedName("bulan")
        public String bulan;
        @SerializedName("ta")
        public String ta;
    }

}
