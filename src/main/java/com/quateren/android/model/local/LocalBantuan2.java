/*
 * Plain pair of tanggal and hari strings, not a database table; both are set once in the
 * constructor and only read back.
 */
package com.quateren.android.model.local;

public class LocalBantuan2 {

    public LocalBantuan2(String tanggal, String hari) {
        this.tanggal = tanggal;
        this.hari = hari;
    }

    private String tanggal;
    private String hari;

    public String getHari() {
        return hari;
    }

    public String getTanggal() {
        return tanggal;
    }
}
