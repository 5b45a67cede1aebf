/*
 * Gson maps the response onto this class: data is a single Data object, which adds a lampiran list
 * of strings to the fields found in ModelPengumuman.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelPengumumanDetail {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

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
     * Null if the key is missing; an empty JSON array yields an empty list instead, so both cases
     * need handling.
     */
    @SerializedName("lampiran")
    public List<String> lampiran = null;

}

}
