package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelLiveChat {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public List<Data> data = null;

/**
 * Named File, so inside ModelLiveChat the simple name File means this class, not java.io.File.
 */
public class File {
    /**
     * These Integer fields may be null, and assigning them to int would throw.
     */
    @c_2("type")
    public Integer type;
    @c_2("status")
    public Integer status;
    @c_2("title")
    public String title;
    @c_2("url")
    public String url;
}


public class Data {

    /**
     * files starts null, so check it before iterating.
     */
    @c_2("files")
    public List<File> files = null;
    @c_2("ke_admin")
    public String keAdmin;
    @c_2("me")
    public String me;
    @c_2("pengirim")
    public String pengirim;
    @c_2("pesan")
    public String pesan;
    @c_2("unix")
    public String unix;
    @c_2("waktu")
    public String waktu;
    @c_2("kategori")
    public String kategori;
    @c_2("baca")
    public String baca;

}

}
