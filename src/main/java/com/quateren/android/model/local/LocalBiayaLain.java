/*
 * ActiveAndroid table of charge rows whose amounts, dates and flags are all strings. Queries
 * select rows by the selected flag, by tipe, by idBiayaLain, by non-zero sisa or by any named
 * column. The selected column is the only one with a setter, and findBySelected reads it back.
 * Callers can therefore mark rows with setSelected, save them, and then query the marked set.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalBiayaLain")
public class LocalBiayaLain extends Model {

    /**
     * ActiveAndroid needs this no-argument constructor to load rows.
     */
    public LocalBiayaLain() {
    }

    /**
     * Every amount and date is passed in as a preformatted string; the row is stored only when
     * save is called.
     */
    public LocalBiayaLain(String idBiayaLain, String nama, String jumlah, String terbayar, String sisa, String jumlah2, String batasBayar, String batasBayar2, String keterangan, String tipe, String selected, String noVa) {
        this.idBiayaLain = idBiayaLain;
        this.nama = nama;
        this.jumlah = jumlah;
        this.terbayar = terbayar;
        this.sisa = sisa;
        this.jumlah2 = jumlah2;
        this.batasBayar = batasBayar;
        this.batasBayar2 = batasBayar2;
        this.keterangan = keterangan;
        this.tipe = tipe;
        this.selected = selected;
        this.noVa = noVa;
    }

    @Column(name = "idBiayaLain")
    private String idBiayaLain;
    @Column(name = "nama")
    private String nama;
    @Column(name = "jumlah")
    private String jumlah;
    /**
     * Public, unlike the other columns, so it can be changed directly as well as read through
     * getTerbayar.
     */
    @Column(name = "terbayar")
    public String terbayar;
    @Column(name = "sisa")
    private String sisa;
    @Column(name = "jumlah2")
    private String jumlah2;
    @Column(name = "batasBayar")
    private String batasBayar;
    @Column(name = "batasBayar2")
    private String batasBayar2;
    @Column(name = "keterangan")
    private String keterangan;
    @Column(name = "tipe")
    private String tipe;
    @Column(name = "selected")
    private String selected;
    @Column(name = "noVa")
    private String noVa;

    public static List<LocalBiayaLain> findBySelected() {
        // Returns rows whose selected column equals 1, so only rows given "1" and then saved come
        // back.
        return new Select().from(LocalBiayaLain.class).where("selected = 1").execute();
    }

    public static LocalBiayaLain findByaktif() {
        // Returns the first row whose tipe is va or tag_va, or null; when several rows match, only
        // one is returned.
        return new Select().from(LocalBiayaLain.class).where("tipe in('va', 'tag_va')").executeSingle();
    }

    public static LocalBiayaLain findByIdBiayaLain(int idBiayaLain) {
        // Binds an int against the string column and returns the first match, or null.
        return new Select().from(LocalBiayaLain.class).where("idBiayaLain = ?", idBiayaLain).executeSingle();
    }

    public static List<LocalBiayaLain> getBiayaLain() {
        return new Select().from(LocalBiayaLain.class).execute();
    }

    public static List<LocalBiayaLain> getBiayaLainBelumLunas() {
        // Keeps every row whose sisa is not 0, so rows stored with sisa "0" are left out.
        return new Select().from(LocalBiayaLain.class).where("sisa <> 0").execute();
    }

    public static LocalBiayaLain selectField(String name, String noVa) {
        // The name argument is placed into the WHERE text as the column, while noVa is bound;
        // returns the first match or null.
        return new Select().from(LocalBiayaLain.class).where(name + " = ?", noVa).executeSingle();
    }

    public static void deleteAllbiayaLain() {
        new Delete().from(LocalBiayaLain.class).execute();
    }

    public String getIdBiayaLain() {
        return idBiayaLain;
    }

    public String getNama() {
        return nama;
    }

    public String getTerbayar() {
        return terbayar;
    }

    public String getSisa() {
        return sisa;
    }

    public String getJumlah2() {
        return jumlah2;
    }

    public String getBatasBayar() {
        return batasBayar;
    }

    public String getBatasBayar2() {
        return batasBayar2;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getTipe() {
        return tipe;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Changes only the object in memory; save must follow before findBySelected sees the new
     * value.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getNoVa() {
        return noVa;
    }
}
