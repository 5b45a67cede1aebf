/*
 * Gson target for a list of entries with two tanggal strings, a Boolean id_presensi and a list of
 * notes. Each note holds a status and a keterangan string.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponPresensi {

    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("tanggal2")
        public String tanggal2;
        @SerializedName("id_presensi")
        public Boolean idPresensi;
        @SerializedName("note")
        public List<Note> note = null;
    }


    /**
     * Declared directly inside ResponPresensi rather than inside Data, though only Data.note
     * refers to it.
     */
    public class Note {

        @SerializedName("status")
        public String status;
        @SerializedName("keterangan")
        public String keterangan;
    }

}
