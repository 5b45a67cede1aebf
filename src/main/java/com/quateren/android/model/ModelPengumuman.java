/*
 * Gson maps the response onto this class: data is a list of Data entries with an id, judul, isi,
 * two time strings and a baca value, all Strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelPengumuman {

@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

public class Data {

    @SerializedName("id_pengumuman")
    public String idPengumuman;
    @SerializedName("judul")
    public String judul;
    @SerializedName("isi")
    public String isi;
    @SerializedName("waktu")
    public String waktu;
    @SerializedName("waktu2")
    public String waktu2;
    /**
     * baca stays a String, so any flag meaning must come from comparing its text.
     */
    @SerializedName("baca")
    public String baca;

}

}
