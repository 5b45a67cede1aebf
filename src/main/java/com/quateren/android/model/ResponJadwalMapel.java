package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ResponJadwalMapel {

    @c_2("data")
    public List<Data> data = null;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("id_mapel_kalender")
        public String idMapelKalender;
        @c_2("jam_ke")
        public String jamKe;
        @c_2("guru")
        public String guru;
        @c_2("nama_mapel")
        public String namaMapel;
        @c_2("singkatan")
        public String singkatan;
        /**
         * Declared as Object, so its runtime type depends on what was bound. Check it with
         * instanceof before casting.
         */
        @c_2("status_presensi")
        public Object statusPresensi;


    }
}
