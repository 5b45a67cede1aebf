/*
 * Gson maps the response onto this class: data is a list of Data entries, each holding one day
 * string, beside the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelHariLiburMingguan {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public List<Data> data = null;

public class Data {

    @SerializedName("day")
    public String day;

}

}
