/*
 * Gson maps the response onto this class: data is one object with a peringatan string and a phone
 * number string, beside the error fields.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelPeringatanTelat {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Data {

    @SerializedName("peringatan")
    public String peringatan;
    @SerializedName("nomor_telp")
    public String nomorTelp;

}

}
