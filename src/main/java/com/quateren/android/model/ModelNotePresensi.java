/*
 * Immutable pair of status and keterangan strings, set once by the constructor and exposed through
 * getters only; it has no Gson annotations.
 */
package com.quateren.android.model;

public class ModelNotePresensi {

    private String status ;
    private String keterangan;

    public ModelNotePresensi(String status, String keterangan) {

        this.status = status;
        this.keterangan = keterangan;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getStatus() {
        return status;
    }
}
