package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelLanding{
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public Data data;

/**
 * All values are strings, so parse jumlah and terbayar before computing with them.
 */
public class Spp {

    @c_2("jumlah")
    public String jumlah;
    @c_2("terbayar")
    public String terbayar;
    @c_2("bulan")
    public String bulan;
    @c_2("tanggal")
    public String tanggal;

}
public class Absensi {

    @c_2("tanggal")
    public String tanggal;
    @c_2("jam_masuk")
    public String jamMasuk;
    @c_2("jam_pulang")
    public String jamPulang;
    @c_2("status")
    public String status;

}
/**
 * spp and absensi are nested objects, and either may be null, so check them before reading their
 * fields.
 */
public class Data {

    @c_2("spp")
    public Spp spp;
    @c_2("absensi")
    public Absensi absensi;

}

}
