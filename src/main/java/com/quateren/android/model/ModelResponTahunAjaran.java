/*
 * Gson target for a list of entries, each with an id, a ta string and a nested semester list of
 * integer id and nama pairs.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponTahunAjaran {
    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("id")
        public String id;
        @SerializedName("ta")
        public String ta;
        @SerializedName("semester")
        public List<Semester> semester = null;

        public class Semester {

            @SerializedName("id")
            public Integer id;
            @SerializedName("nama")
            public String nama;

        }
    }
}
