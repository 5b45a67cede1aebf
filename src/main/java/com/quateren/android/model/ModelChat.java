/*
 * Gson maps chat responses onto this class: data holds ModelDataChat entries. The static constants
 * give comparison strings and a date pattern.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelChat {
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    /**
     * Static final, so Gson neither reads nor writes these constants.
     */
    public static final String IS_ADMIN = "0";
    public static final String IS_ME = "1";
    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";

    @SerializedName("data")
    public List<ModelDataChat> data = null;

}
