package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelUpdateDeviceId {

    @c_2("data")
    public Data data;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {
        /**
         * status is a String, not a Boolean, so compare it by value.
         */
        @c_2("status")
        public String status;
        @c_2("device_id")
        public String deviceId;
    }


}
