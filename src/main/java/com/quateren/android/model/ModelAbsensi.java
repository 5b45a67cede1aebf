/*
 * Gson maps the response onto this class: the error flag and message, plus a data list of
 * DataAbsensi records. A static map sits beside them and is shared across the process.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelAbsensi {


    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    /**
     * Gson skips static fields, so parsing never fills this map. It is one map for every instance
     * and is keyed by a String.
     */
    public static HashMap<String,ArrayList<DataAbsensi>> ABSENSI_BULAN_LIST_ALL = new HashMap<>();
    /**
     * Stays null when the JSON has no data key, so check it before iterating.
     */
    @SerializedName("data")
    public List<DataAbsensi> data = null;

    public class DataAbsensi {
        @SerializedName("id_presensi")
        public String idPresensi;
        @SerializedName("keterangan")
        public String keterangan;
        /**
         * The JSON key is matched exactly as spelled, so editing this annotation value stops the
         * field from mapping.
         */
        @SerializedName("setatus")
        public String setatus;
        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("tanggal2")
        public String tanggal2;
        @SerializedName("telat")
        public String telat;
        @SerializedName("jam_masuk")
        public String jamMasuk;
        @SerializedName("jam_pulang")
        public String jamPulang;

    }

    public class ModelDaftarBulan {
        @SerializedName("angka")
        public String angka;
        @SerializedName("teks")
        public String teks;
    }

    /**
     * Has the same keys as ModelHariLibur.Data but is a separate type, so instances of the two
     * cannot be swapped.
     */
    public class ModelHariLibur {
        @SerializedName("id_hari_libur")
        public String idHariLibur;
        @SerializedName("keterangan")
        public String keterangan;
        @SerializedName("tanggal")
        public String tanggal;
        @SerializedName("tanggal2")
        public String tanggal2;

    }


}
