/*
 * Gson maps the response onto this class: data is a list of Data records. Each record carries
 * amounts, deadlines, a nomor_va string, a tipe and an untyped active value.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelBiayaLainVa {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

public class Data {

    @SerializedName("id_biaya_lain")
    public String idBiayaLain;
    @SerializedName("nama")
    public String nama;
    @SerializedName("jumlah")
    public String jumlah;
    @SerializedName("terbayar")
    public String terbayar;
    @SerializedName("sisa")
    public String sisa;
    @SerializedName("jumlah2")
    public String jumlah2;
    @SerializedName("batas_bayar")
    public String batasBayar;
    @SerializedName("batas_bayar2")
    public String batasBayar2;
    @SerializedName("nomor_va")
    public String nomorVa;
    @SerializedName("tipe")
    public String tipe;
    /**
     * Typed Object, so Gson keeps whatever JSON type arrives: a string as a String, a number as a
     * Double, an object as a map. Check the runtime type before casting.
     */
    @SerializedName("active")
    public Object active;
    @SerializedName("keterangan")
    public String keterangan;

}

}
