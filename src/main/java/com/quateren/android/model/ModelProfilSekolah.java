/*
 * Gson maps the response onto this class: data is a single object with judul, isi and gambar
 * strings, and it is null if the key is missing.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelProfilSekolah {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Data {

    @SerializedName("judul")
    public String judul;
    @SerializedName("isi")
    public String isi;
    @SerializedName("gambar")
    public String gambar;

}

}
