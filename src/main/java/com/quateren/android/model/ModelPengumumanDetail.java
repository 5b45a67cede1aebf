package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelPengumumanDetail {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public Data data;

/**
 * A single object, not a list like in ModelPengumuman.
 */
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
     * lampiran starts null, so check it before iterating.
     */
    @c_2("lampiran")
    public List<String> lampiran = null;

}

}
