/*
 * Caches exam score rows in the ActiveAndroid table LocalNilaiUjian. Each row is tagged with a
 * tipe, so several score sets can share the table. Callers read one set with getAllNilaiUjian and
 * clear either one set or the whole table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalNilaiUjian")
public class LocalNilaiUjian extends Model {

    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public LocalNilaiUjian() {

    }
    public LocalNilaiUjian(String tipe, String idMapel, String mapel, String nilai, String singkatan) {
        this.tipe = tipe;
        this.idMapel = idMapel;
        this.mapel = mapel;
        this.nilai = nilai;
        this.singkatan = singkatan;
    }
    /**
     * The fields are private and have no setters; ActiveAndroid fills them by reflection, so in
     * code they are set only through the constructor.
     */
    @Column(name = "tipe")
    private String tipe;
    @Column(name = "idMapel")
    private String idMapel;
    @Column(name = "mapel")
    private String mapel;
    @Column(name = "nilai")
    private String nilai;
    @Column(name = "singkatan")
    private String singkatan;

    public String getTipe() {
        return tipe;
    }

    public String getIdMapel() {
        return idMapel;
    }

    public String getMapel() {
        return mapel;
    }

    public String getNilai() {
        return nilai;
    }

    public String getSingkatan() {
        return singkatan;
    }
    /**
     * Returns the rows whose tipe matches exactly, in no fixed order; an unknown tipe gives an
     * empty list.
     */
    public static List<LocalNilaiUjian> getAllNilaiUjian(String tipe){

        return new Select()
                .from(LocalNilaiUjian.class)
                .where("tipe =?", tipe)
                .execute();
    }

    /**
     * Empties the table for every tipe.
     */
    public static void deleteAllilaiUjiantotal() {
        new Delete()
                .from(LocalNilaiUjian.class)
                .execute();
    }
    /**
     * Deletes only the rows of the given tipe and leaves other sets in place.
     */
    public static void deleteAllilaiUjian(String tipe) {
        new Delete()
                .from(LocalNilaiUjian.class)
                .where("tipe =? ",tipe)
                .execute();
    }
}
