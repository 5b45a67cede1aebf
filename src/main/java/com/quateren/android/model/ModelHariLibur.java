/*
 * Gson maps the response onto this class: data is a list of Data records with id, keterangan and
 * two date strings. A static list sits beside them for holding records outside any one response.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ModelHariLibur {
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    /**
     * Created eagerly, so it is never null. Being static, it is shared process-wide and left
     * untouched by Gson, and its entries remain until code clears them.
     */
    public static ArrayList<Data> HARI_LIBUR_LIST = new ArrayList<>();
    @SerializedName("data")
    public List<Data> data = null;

    public class Data {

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
