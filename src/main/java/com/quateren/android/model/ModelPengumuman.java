package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelPengumuman {

@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
/**
 * Null until filled.
 */
@c_2("data")
public List<Data> data = null;

public class Data {

    @c_2("id_pengumuman")
    public String idPengumuman;
    @c_2("judul")
    public String judul;
    @c_2("isi")
    public String isi;
    @c_2("waktu")
    public String waktu;
    @c_2("waktu2")
    public String waktu2;
    /**
     * baca is a string, not a boolean, so compare its value with equals.
     */
    @c_2("baca")
    public String baca;

}

}
