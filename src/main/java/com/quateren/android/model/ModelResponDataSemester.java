/*
 * Three-level Gson mapping: data is one Data object with an id and a tahunAjaran string. Its
 * semester list holds Semester entries, and each entry has an Integer id and a list of
 * Datapersemester rows with type, nama, nilai and ranking strings.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelResponDataSemester {
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public Data data;

    public class Semester {

        /**
         * An Integer here while Data.id is a String, so Gson parses this key as a number; a
         * non-numeric value makes the whole parse fail.
         */
        @SerializedName("id")
        public Integer id;
        @SerializedName("data")
        public List<Datapersemester> data = null;

    }


    public class Datapersemester {

        @SerializedName("type")
        public String type;
        @SerializedName("nama")
        public String nama;
        @SerializedName("nilai")
        public String nilai;
        @SerializedName("ranking")
        public String ranking;

    }

    public class Data {

        @SerializedName("id")
        public String id;
        @SerializedName("tahun_ajaran")
        public String tahunAjaran;
        @SerializedName("semester")
        public List<Semester> semester = null;

    }


}
