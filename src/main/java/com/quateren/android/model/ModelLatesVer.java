/*
 * Gson fills these private fields directly, and getters expose them read-only; with no setters,
 * the values come only from parsing.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelLatesVer {
    @SerializedName("error")
    private Boolean error;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("version_code")
    private String versionCode;
    @SerializedName("urgent")
    private Boolean urgent;

    public Boolean getError() {
        return error;
    }

    /**
     * Both Boolean getters can return null when the key is missing, and unboxing that null into a
     * boolean throws.
     */
    public Boolean getUrgent() {
        return urgent;
    }

    /**
     * The version code arrives as a String, so convert it before any numeric comparison.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
