/*
 * Gson maps the response onto this class: data is one Data object, which nests a Spp object and an
 * Absensi object. Gson walks the key data into Data, then spp and absensi into their own classes.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelLanding{
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Spp {

    @SerializedName("jumlah")
    public String jumlah;
    @SerializedName("terbayar")
    public String terbayar;
    @SerializedName("bulan")
    public String bulan;
    @SerializedName("tanggal")
    public String tanggal;

}
public class Absensi {

    @SerializedName("tanggal")
    public String tanggal;
    @SerializedName("jam_masuk")
    public String jamMasuk;
    @SerializedName("jam_pulang")
    public String jamPulang;
    @SerializedName("status")
    public String status;

}
/**
 * Either nested object is null when its key is missing, so check spp and absensi before reading
 * their fields.
 */
public class Data {

    @SerializedName("spp")
    public Spp spp;
    @SerializedName("absensi")
    public Absensi absensi;

}

}
