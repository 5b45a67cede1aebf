/*
 * Plain in-memory holder of a setting's id, integer type and name; it does not extend Model, so
 * nothing here stores it.
 */
package com.quateren.android.model.local;

public class LocalSetting {

    private String idSetting;
    private int tipe;
    private String nama;

    public LocalSetting(String idSetting, int tipe, String nama) {
        this.idSetting = idSetting;
        this.tipe = tipe;
        this.nama = nama;
    }

    public String getIdSetting() {
        return idSetting;
    }

    public int getTipe() {
        return tipe;
    }

    public String getNama() {
        return nama;
    }
}
