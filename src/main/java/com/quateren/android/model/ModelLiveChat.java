/*
 * Gson maps the response onto this class: data is a list of Data messages, each of which may carry
 * a files list of File attachments with a title and url.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelLiveChat {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

/**
 * type and status are boxed Integers, so Gson leaves them null when a key is missing or null, and
 * a non-numeric value fails the parse.
 */
public class File {
    @SerializedName("type")
    public Integer type;
    @SerializedName("status")
    public Integer status;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;
}


public class Data {

    /**
     * Stays null when a message has no files key, so iterate only after a null check.
     */
    @SerializedName("files")
    public List<File> files = null;
    @SerializedName("ke_admin")
    public String keAdmin;
    @SerializedName("me")
    public String me;
    @SerializedName("pengirim")
    public String pengirim;
    @SerializedName("pesan")
    public String pesan;
    @SerializedName("unix")
    public String unix;
    @SerializedName("waktu")
    public String waktu;
    @SerializedName("kategori")
    public String kategori;
    @SerializedName("baca")
    public String baca;

}

}
