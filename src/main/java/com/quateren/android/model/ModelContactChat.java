/*
 * Gson maps the response onto this class: data is a list of Data entries, each holding pesan,
 * waktu, kategori and unread as Strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelContactChat {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

public class Data {

    @SerializedName("pesan")
    public String pesan;
    @SerializedName("waktu")
    public String waktu;
    @SerializedName("kategori")
    public String kategori;
    /**
     * Arrives as a String, so a count must be parsed before any arithmetic.
     */
    @SerializedName("unread")
    public String unread;

}

}
