package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelProfilSekolah {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * A single object that may be null, so check it before reading its fields.
 */
@c_2("data")
public Data data;

public class Data {

    @c_2("judul")
    public String judul;
    @c_2("isi")
    public String isi;
    @c_2("gambar")
    public String gambar;

}

}
