package com.quateren.android.model;

import c.a.b.x.c_2;

public class ModelGenerateVa {
@c_2("error")
public Boolean error;
@c_2("error_message")
public String errorMessage;
@c_2("data")
public Data data;

public class Data {

    @c_2("id_tagihan")
    public String idTagihan;
    @c_2("id_pembayaran")
    public String idPembayaran;
    @c_2("kode_trx")
    public String kodeTrx;
    @c_2("id_tahun_ajaran")
    public String idTahunAjaran;
    @c_2("id_siswa")
    public String idSiswa;
    @c_2("type_billing")
    public String typeBilling;
    @c_2("waktu_berakhir")
    public String waktuBerakhir;
    @c_2("waktu_berakhir2")
    public String waktuBerakhir2;
    /**
     * Declared as Object, unlike the string fields around it, so check its runtime type before
     * casting.
     */
    @c_2("waktu_terbayar")
    public Object waktuTerbayar;
    @c_2("date_created")
    public String dateCreated;
    @c_2("active")
    public String active;
    @c_2("keterangan")
    public String keterangan;
    @c_2("nomor_va")
    public String nomorVa;
    @c_2("id_va")
    public String idVa;
    /**
     * The amounts are strings, so parse them before arithmetic.
     */
    @c_2("jumlah")
    public String jumlah;
    @c_2("terbayar")
    public String terbayar;
    @c_2("sisa")
    public String sisa;
    @c_2("tipe")
    public String tipe;
    /**
     * This boxed Boolean may be null, and unboxing a null throws NullPointerException.
     */
    @c_2("lama")
    public Boolean lama;

}

}
