/*
 * Gson maps the response onto this class: data is a list of Data records with an id, two date
 * strings, keterangan, status, tipe_absen and a timestamp, all as Strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelListPerizinan {

@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

public class Data {

    @SerializedName("id_perizinan")
    public String idPerizinan;
    @SerializedName("tgl_awal")
    public String tglAwal;
    @SerializedName("tgl_akhir")
    public String tglAkhir;
    @SerializedName("keterangan")
    public String keterangan;
    @SerializedName("status")
    public String status;
    @SerializedName("tipe_absen")
    public String tipeAbsen;
    /**
     * The annotation, not the snake_case field name, decides the JSON key. The timestamp stays a
     * String and must be parsed before arithmetic.
     */
    @SerializedName("unix_timestamp")
    public String unix_timestamp;

}

}
