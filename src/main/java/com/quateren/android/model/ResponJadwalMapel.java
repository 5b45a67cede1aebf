/*
 * Gson target for a list of entries, each with ids, jam_ke, guru, nama_mapel, singkatan and a
 * loosely typed status_presensi.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponJadwalMapel {

    @SerializedName("data")
    public List<Data> data = null;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {

        @SerializedName("id_mapel_kalender")
        public String idMapelKalender;
        @SerializedName("jam_ke")
        public String jamKe;
        @SerializedName("guru")
        public String guru;
        @SerializedName("nama_mapel")
        public String namaMapel;
        @SerializedName("singkatan")
        public String singkatan;
        /**
         * Typed as Object, so Gson keeps whatever JSON shape arrives: a String, a Double for
         * numbers, a Boolean, a map, a list or null.
         */
        @SerializedName("status_presensi")
        public Object statusPresensi;


    }
}
