package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ModelBiayaLainVa {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public List<Data> data = null;

public class Data {

    @c_2("id_biaya_lain")
    public String idBiayaLain;
    @c_2("nama")
    public String nama;
    /**
     * The amounts are strings, so convert jumlah, terbayar and sisa before computing with them.
     */
    @c_2("jumlah")
    public String jumlah;
    @c_2("terbayar")
    public String terbayar;
    @c_2("sisa")
    public String sisa;
    @c_2("jumlah2")
    public String jumlah2;
    @c_2("batas_bayar")
    public String batasBayar;
    @c_2("batas_bayar2")
    public String batasBayar2;
    @c_2("nomor_va")
    public String nomorVa;
    @c_2("tipe")
    public String tipe;
    /**
     * Declared as Object, so its runtime type isn't fixed. Check with instanceof before casting.
     */
    @c_2("active")
    public Object active;
    @c_2("keterangan")
    public String keterangan;

}

}
