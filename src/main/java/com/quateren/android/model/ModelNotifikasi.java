/*
 * Gson maps the response onto this class: data is one Data object holding a total and a notifikasi
 * list. The static JENIS values give type strings kept outside any parsed instance.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelNotifikasi {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    @SerializedName("data")
    public Data data;
    /**
     * Static, so Gson neither reads nor writes these. They are not final, so an assignment
     * anywhere changes them for the whole process.
     */
    public static String JENIS_PENGUMUMAN = "pengumuman";
    public static String JENIS_FEEDBACK = "feedback";
    public static String JENIS_MAPELPRESENSI = "mapelpresensi";
    public static String JENIS_SPP = "spp_bayar";
    public static String JENIS_BIAYALAIN = "biaya_lain_bayar";
    public static String JENIS_BIAYALAIN_ADD = "biaya_lain_tambah";
    /**
     * Arrays for membership checks by iteration. The three JENIS_PEMBAYARAN strings repeat the
     * values of JENIS_SPP, JENIS_BIAYALAIN and JENIS_BIAYALAIN_ADD, so editing one side alone
     * makes them disagree.
     */
    public static String[] JENIS_ABSENSI = {"telat", "datang", "pulang", "belum_datang", "sakit", "izin"};
    public static String[] JENIS_PEMBAYARAN = {"spp_bayar", "biaya_lain_bayar", "biaya_lain_tambah"};


    public class Notifikasi {

        @SerializedName("id_notifikasi")
        public String idNotifikasi;
        @SerializedName("id_terkait")
        public String idTerkait;
        @SerializedName("tipe")
        public String tipe;
        @SerializedName("judul")
        public String judul;
        @SerializedName("isi")
        public String isi;
        @SerializedName("waktu2")
        public String waktu2;
        @SerializedName("baca")
        public String baca;

    }


    public class Data {

        /**
         * total arrives as a String, and nothing here ties it to the size of the notifikasi list.
         */
        @SerializedName("total")
        public String total;
        @SerializedName("notifikasi")
        public List<Notifikasi> notifikasi = null;

    }


}
