/*
 * Gson target for one object with id and tahun_ajaran plus a semester list. Each Semester has an
 * integer id and its own data list of DataTemplate rows. Those rows carry type, id, nama, nilai,
 * semester and ranking as strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponRaporTempalte {
    @SerializedName("data")
    public Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("id")
        public String id;
        @SerializedName("tahun_ajaran")
        public String tahunAjaran;
        @SerializedName("semester")
        public List<Semester> semester = null;

    }

    public class Semester {

        @SerializedName("id")
        public Integer id;
        /**
         * Uses the same JSON key as the outer data but a different shape: here it is a list of
         * DataTemplate rows.
         */
        @SerializedName("data")
        public List<DataTemplate> data = null;

    }

    public class DataTemplate {

        @SerializedName("type")
        public String type;
        @SerializedName("id")
        public String id;
        @SerializedName("nama")
        public String nama;
        @SerializedName("nilai")
        public String nilai;
        /**
         * A string per row, separate from the integer id of the enclosing Semester.
         */
        @SerializedName("semester")
        public String semester;
        @SerializedName("ranking")
        public String ranking;

    }

}
