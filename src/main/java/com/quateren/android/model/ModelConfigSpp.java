/*
 * Gson maps the response onto this class: data is one object carrying only a name string, beside
 * the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelConfigSpp {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Data {

    @SerializedName("name")
    public String name;

}

}
