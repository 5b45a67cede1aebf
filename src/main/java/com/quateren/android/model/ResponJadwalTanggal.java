/*
 * Gson target for a list of tanggal and hari string pairs, beside the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponJadwalTanggal {

    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("hari")
        public String hari;

    }
}
