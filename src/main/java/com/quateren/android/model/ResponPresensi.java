package com.quateren.android.model;

import c.a.b.x.c_2;

import java.util.List;

public class ResponPresensi {

    @c_2("data")
    public List<Data> data = null;
    @c_2("error")
    public Boolean error;
    @c_2("error_message")
    public String errorMessage;

    public class Data {

        @c_2("tanggal")
        public String tanggal;
        @c_2("tanggal2")
        public String tanggal2;
        /**
         * Typed Boolean rather than String, so it can only hold true, false or null.
         */
        @c_2("id_presensi")
        public Boolean idPresensi;
        @c_2("note")
        public List<Note> note = null;
    }


    /**
     * Note is a sibling of Data inside ResponPresensi, not nested in it, even though only Data
     * refers to it.
     */
    public class Note {

        @c_2("status")
        public String status;
        @c_2("keterangan")
        public String keterangan;
    }

}
