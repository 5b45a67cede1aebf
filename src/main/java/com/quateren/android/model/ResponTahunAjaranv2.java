/*
 * Gson target shaped like ModelResponTahunAjaran, except that its Semester classes are top-level
 * inner classes. Each Semester also carries a Property object holding raport and show strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponTahunAjaranv2 {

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
    }

    public class Semester {

        @SerializedName("id")
        public Integer id;
        @SerializedName("nama")
        public String nama;
        /**
         * Null when a semester entry has no property key, so reading raport or show needs a null
         * check first.
         */
        @SerializedName("property")
        public Property property;
    }

    public class Property {

        @SerializedName("raport")
        public String raport;
        @SerializedName("show")
        public String show;
    }
}
