package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelBatasSPP {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public Data data;

/**
 * Dates and amounts stay strings here. Parse them before comparing or doing arithmetic.
 */
public class Data {

    @c_2("batas_spp_tgl")
    public String batasSppTgl;
    @c_2("spp")
    public String spp;
    @c_2("keringanan_bulan")
    public String keringananBulan;
    @c_2("keringanan_spp")
    public String keringananSpp;

}

}
