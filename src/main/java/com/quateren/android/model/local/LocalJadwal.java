/*
 * Plain holder for one lesson entry: subject id, subject name, teacher, time, abbreviation and
 * attendance, all strings set once by the constructor and read through getters. It does not extend
 * Model and has no @Table, so its @Column annotations give it no table of its own.
 */
package com.quateren.android.model.local;

import com.activeandroid.annotation.Column;

public class LocalJadwal {
    @Column(name = "idmapel")
  private String idmapel;
    @Column(name = "mataPelajaran")
  private String mataPelajaran;
    @Column(name = "pengajar")
  private String pengajar;
    @Column(name = "waktu")
  private String waktu;
    @Column(name = "singkatan")
  private String singkatan;
    @Column(name = "kehadiran")
  private String kehadiran;

  /**
   * Leaves every field null, so each getter returns null.
   */
  public LocalJadwal(){}

    public LocalJadwal(String idmapel, String mataPelajaran, String pengajar, String waktu, String singkatan, String kehadiran){
        this.idmapel = idmapel;
        this.mataPelajaran = mataPelajaran;
        this.pengajar = pengajar;
        this.waktu = waktu;
        this.singkatan = singkatan;
        this.kehadiran = kehadiran;
    }

    public String getIdmapel() {
        return idmapel;
    }

    public String getKehadiran() {
        return kehadiran;
    }

    public String getMataPelajaran() {
        return mataPelajaran;
    }

    public String getPengajar() {
        return pengajar;
    }

    public String getSingkatan() {
        return singkatan;
    }

    public String getWaktu() {
        return waktu;
    }
}
