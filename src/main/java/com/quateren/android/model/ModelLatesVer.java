package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelLatesVer {
    @c_2("error")
    private Boolean error;
    @c_2("version_name")
    private String versionName;
    /**
     * versionCode is a string, so parse it before comparing. As strings, "10".compareTo("9") is
     * negative.
     */
    @c_2("version_code")
    private String versionCode;
    @c_2("urgent")
    private Boolean urgent;

    public Boolean getError() {
        return error;
    }

    /**
     * Boxed and possibly null, so unboxing it directly in a condition can throw.
     */
    public Boolean getUrgent() {
        return urgent;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
