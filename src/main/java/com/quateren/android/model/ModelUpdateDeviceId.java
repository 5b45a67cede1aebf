/*
 * Gson target for a reply whose data object returns a status and a device_id string, beside the
 * error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelUpdateDeviceId {

    @SerializedName("data")
    public Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {
        @SerializedName("status")
        public String status;
        @SerializedName("device_id")
        public String deviceId;
    }


}
