/*
 * Gson maps the response onto this class: data is a list of Data rows, each holding an id, nilai,
 * mapel and singkatan as Strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelRespoNilaiUjian {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public List<Data> data = null;

    public class Data {

        @SerializedName("id")
        public String id;
        /**
         * nilai is a String, so parse it before any numeric use; a non-numeric value would fail at
         * that point, not during Gson parsing.
         */
        @SerializedName("nilai")
        public String nilai;
        @SerializedName("mapel")
        public String mapel;
        @SerializedName("singkatan")
        public String singkatan;

    }


}
