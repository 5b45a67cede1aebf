/*
 * Gson target for a reply whose data object returns id_perizinan and unix_timestamp, both as
 * strings, beside the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ResponPostIzin {

    @SerializedName("data")
    public Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("id_perizinan")
        public String idPerizinan;
        @SerializedName("unix_timestamp")
        public String unixTimestamp;


    }

}
