package com.quateren.android.model.local;

import com.activeandroid.annotation.Column;

public class LocalBlokHariIni {
    @Column(name = "pengumuman")
    private String pengumuman;
    @Column(name = "statusPresensi")
    private String statusPresensi;

}
