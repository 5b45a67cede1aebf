/*
 * Gson target for a reply whose data is a single string, read alongside the boxed error flag and
 * the message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelResponPengumumanBelumDibaca {

    @SerializedName("data")
    public String data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

}
