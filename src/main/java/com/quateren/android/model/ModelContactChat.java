package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelContactChat {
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

    @c_2("pesan")
    public String pesan;
    @c_2("waktu")
    public String waktu;
    @c_2("kategori")
    public String kategori;
    /**
     * unread is a string, so parse it before numeric use.
     */
    @c_2("unread")
    public String unread;

}

}
