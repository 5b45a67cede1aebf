/*
 * Gson maps the response onto this class: data is one object, not a list, and every value in it,
 * amounts and date included, arrives as a String that callers must parse.
 */
package com.quateren.android.model;

import com.google.gson.annotations.SerializedName;

public class ModelBatasSPP {
@SerializedName("error")
public Boolean error;
@SerializedName("error_message")
public String errorMessage;
@SerializedName("data")
public Data data;

public class Data {

    @SerializedName("batas_spp_tgl")
    public String batasSppTgl;
    @SerializedName("spp")
    public String spp;
    @SerializedName("keringanan_bulan")
    public String keringananBulan;
    @SerializedName("keringanan_spp")
    public String keringananSpp;

}

}
