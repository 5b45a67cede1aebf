/*
 * Gson maps generic responses onto this class: data is a single string, set beside an error flag
 * and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelResponCommons {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public String data;

}
