package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelListPerizinan {

@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public List<Data> data = null;

public class Data {

    @c_2("id_perizinan")
    public String idPerizinan;
    /**
     * The dates stay strings, so parse them before date comparison.
     */
    @c_2("tgl_awal")
    public String tglAwal;
    @c_2("tgl_akhir")
    public String tglAkhir;
    @c_2("keterangan")
    public String keterangan;
    @c_2("status")
    public String status;
    @c_2("tipe_absen")
    public String tipeAbsen;
    /**
     * unix_timestamp is a string, so parse it to a long before sorting or doing date math.
     */
    @c_2("unix_timestamp")
    public String unix_timestamp;

}

}
