/*
 * Gson target for a reply whose data is a plain string, next to a boxed error flag and an error
 * message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelResponLogout {

    @SerializedName("data")
    public String data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

}
