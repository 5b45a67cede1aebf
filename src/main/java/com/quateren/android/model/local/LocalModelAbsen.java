/*
 * Holds one attendance entry in memory: a Date and a keterangan text, with constants listing the
 * keterangan values. It does not extend Model, so it has no table and nothing here saves it.
 * ABSEN_ALPHA contains spaces, so compare keterangan with equals as a whole value.
 */
package com.quateren.android.model.local;

import java.util.Date;

public class LocalModelAbsen {

    public static final String ABSEN_MASUK = "masuk";
    public static final String ABSEN_IJIN = "izin";
    public static final String ABSEN_SAKIT = "sakit";
    public static final String ABSEN_TELAT = "telat";
    public static final String ABSEN_PENTING = "penting";
    public static final String ABSEN_ALPHA = "tanpa keterangan";
    public static final String ABSEN_LIBUR = "libur";

    public Date tanggal;
    public String keterangan;

    public LocalModelAbsen() {
    }

    public LocalModelAbsen(Date tanggal, String keterangan) {
        this.tanggal = tanggal;
        this.keterangan = keterangan;
    }


    public Date getTanggal() {
        return tanggal;
    }


    public String getKeterangan() {
        return keterangan;
    }

}
