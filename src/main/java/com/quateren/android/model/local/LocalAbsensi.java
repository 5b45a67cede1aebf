/*
 * ActiveAndroid table of attendance rows whose columns are all strings and are read only through
 * getters. Static queries list every row newest first by tanggal, select or delete rows whose
 * tanggal contains a given substring, and find one row by an arbitrary column. A row is built with
 * the full constructor and stored with the inherited save.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalAbsensi")
public class LocalAbsensi extends Model {

    /**
     * ActiveAndroid needs this no-argument constructor to load rows.
     */
    public LocalAbsensi() {

    }

    /**
     * Builds an unsaved row; nothing is written until save is called on it.
     */
    public LocalAbsensi(String idPresensi, String tanggal, String tanggal2, String jamMasuk, String jamPulang, String telat, String setatus, String keterangan) {
        this.idPresensi = idPresensi;
        this.tanggal = tanggal;
        this.tanggal2 = tanggal2;
        this.jamMasuk = jamMasuk;
        this.jamPulang = jamPulang;
        this.telat = telat;
        this.setatus = setatus;
        this.keterangan = keterangan;
    }

    @Column(name = "idPresensi")
    private String idPresensi;
    @Column(name = "tanggal")
    private String tanggal;
    @Column(name = "tanggal2")
    private String tanggal2;
    @Column(name = "jamMasuk")
    private String jamMasuk;
    @Column(name = "jamPulang")
    private String jamPulang;
    @Column(name = "telat")
    private String telat;
    @Column(name = "setatus")
    private String setatus;
    @Column(name = "keterangan")
    private String keterangan;

    public static List<LocalAbsensi> getAllAbsensi(){
        // Sorts tanggal as text, so descending order follows date order only when every value has
        // the same fixed-width layout.
        return new Select().from(LocalAbsensi.class).orderBy("tanggal DESC").execute();
    }

    public static List<LocalAbsensi> getAbsensiBulan(String bulan){
        // Matches bulan anywhere inside tanggal. For example, bulan "1" also matches values
        // containing "10", "11" or "21", so callers pass a substring specific enough for their
        // format.
        return new Select().from(LocalAbsensi.class).where("tanggal LIKE? ", "%"+bulan+"%").execute();
    }



    public String getIdPresensi() {
        return idPresensi;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTanggal2() {
        return tanggal2;
    }

    public String getJamMasuk() {
        return jamMasuk;
    }

    public String getJamPulang() {
        return jamPulang;
    }

    public String getTelat() {
        return telat;
    }

    public String getSetatus() {
        return setatus;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public static void deleteAllAbsensi(){
        new Delete().from(LocalAbsensi.class).execute();
    }

    public static void deleteAllAbsensibyBulan(String bulan){
        // Uses the same substring match as getAbsensiBulan, so it removes exactly the rows that
        // query would return.
        new Delete().from(LocalAbsensi.class).where("tanggal LIKE? ", "%"+bulan+"%").execute();
    }

    public static LocalAbsensi selectField(String name, String id){
        // The name argument becomes the column in the WHERE text, while id is bound as a
        // parameter. Returns the first match, or null.
        return new Select().from(LocalAbsensi.class).where(name+" = ?",id).executeSingle();
    }
}
