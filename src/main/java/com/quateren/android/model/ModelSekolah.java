/*
 * Gson target for a reply whose data object carries nama_sekolah, alamat_sekolah and logo_sekolah
 * as strings, beside the error flag and message.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelSekolah {

    @SerializedName("data")
    public Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    public class Data {
        @SerializedName("nama_sekolah")
        public String namaSekolah;
        @SerializedName("alamat_sekolah")
        public String alamatSekolah;
        @SerializedName("logo_sekolah")
        public String logoSekolah;
    }
}
