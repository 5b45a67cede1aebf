package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelPeringatanTelat {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * A single object that may be null, so check it before reading peringatan or nomorTelp.
 */
@c_2("data")
public Data data;

public class Data {

    @c_2("peringatan")
    public String peringatan;
    @c_2("nomor_telp")
    public String nomorTelp;

}

}
