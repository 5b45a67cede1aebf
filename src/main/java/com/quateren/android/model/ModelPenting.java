/*
 * Two-level Gson mapping: the top-level data list holds Data items, and each item's own data key
 * holds a list of DataPembayaran status and keterangan pairs.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelPenting {


    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public List<Data> data = null;

    public class Data {

        @SerializedName("type")
        public String type;
        @SerializedName("judul")
        public String judul;
        @SerializedName("keterangan")
        public String keterangan;
        /**
         * Uses the same key name as the outer field at a nested level, so Gson maps it separately;
         * it is null when an item lacks it.
         */
        @SerializedName("data")
        public List<DataPembayaran> data = null;

    }
    public class DataPembayaran {

        @SerializedName("status")
        public String status;
        @SerializedName("keterangan")
        public String keterangan;

    }
}
