/*
 * Gson maps the response onto this class: data is one object describing a tagihan and its VA
 * details. Most values are Strings; waktu_terbayar is untyped and lama is a boxed Boolean.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelGenerateVa {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Data {

    @SerializedName("id_tagihan")
    public String idTagihan;
    @SerializedName("id_pembayaran")
    public String idPembayaran;
    @SerializedName("kode_trx")
    public String kodeTrx;
    @SerializedName("id_tahun_ajaran")
    public String idTahunAjaran;
    @SerializedName("id_siswa")
    public String idSiswa;
    @SerializedName("type_billing")
    public String typeBilling;
    @SerializedName("waktu_berakhir")
    public String waktuBerakhir;
    @SerializedName("waktu_berakhir2")
    public String waktuBerakhir2;
    /**
     * Typed Object, so JSON null stays null and any other value keeps the type Gson assigns it.
     * Check the runtime type before casting.
     */
    @SerializedName("waktu_terbayar")
    public Object waktuTerbayar;
    @SerializedName("date_created")
    public String dateCreated;
    /**
     * A String here, while ModelBiayaLainVa declares its active as Object, so the two are read
     * differently.
     */
    @SerializedName("active")
    public String active;
    @SerializedName("keterangan")
    public String keterangan;
    @SerializedName("nomor_va")
    public String nomorVa;
    @SerializedName("id_va")
    public String idVa;
    @SerializedName("jumlah")
    public String jumlah;
    @SerializedName("terbayar")
    public String terbayar;
    @SerializedName("sisa")
    public String sisa;
    @SerializedName("tipe")
    public String tipe;
    /**
     * A boxed Boolean that is null when the key is missing or null. Unboxing it straight into a
     * boolean would throw a NullPointerException.
     */
    @SerializedName("lama")
    public Boolean lama;

}

}
