/*
 * Gson maps the response onto this class: data is a list of Data records, and each record's
 * amounts, deadlines and lunas value are kept as Strings under the keys given in the annotations.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ModelBiayaLain {

    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;
    /**
     * Declared as an ArrayList, so Gson builds one here. It stays null if the data key is missing.
     */
    @SerializedName("data")
    public ArrayList<Data> data = null;

    public class Data {

        @SerializedName("id_biaya_lain")
        public String idBiayaLain;
        @SerializedName("nama")
        public String nama;
        @SerializedName("jumlah")
        public String jumlah;
        /**
         * jumlah and jumlah2 are read from separate keys, and nothing here relates the two.
         */
        @SerializedName("jumlah2")
        public String jumlah2;
        @SerializedName("batas_bayar")
        public String batasBayar;
        @SerializedName("batas_bayar2")
        public String batasBayar2;
        @SerializedName("lunas")
        public String lunas;
        @SerializedName("keterangan")
        public String keterangan;


    }


}
