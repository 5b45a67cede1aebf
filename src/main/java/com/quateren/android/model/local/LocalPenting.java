/*
 * Caches items of several tipe values in the ActiveAndroid table LocalPenting and reads them as
 * two groups. getAllPentingAtas returns tipe 'presensi' or 'pengumuman', and getAllPentingBawah
 * returns every other tipe.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalPenting")
public class LocalPenting extends Model {

    public LocalPenting() {

    }
    /**
     * The fields have no setters, so this constructor is the only way in code to give them values
     * before save().
     */
    public LocalPenting(String tipe, String judul, String keterangan, String status) {
        this.tipe = tipe;
        this.judul = judul;
        this.keterangan = keterangan;
        this.status = status;
    }
    @Column(name = "tipe")
    private String tipe;
    @Column(name = "judul")
    private String judul;
    @Column(name = "keterangan")
    private String keterangan;
    @Column(name = "status")
    private String status;

    public String getTipe() {
        return tipe;
    }

    public String getJudul() {
        return judul;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getStatus() {
        return status;
    }
    /**
     * Returns the matching rows in no fixed order.
     */
    public static List<LocalPenting> getAllPentingAtas() {
        return new Select()
                .from(LocalPenting.class)
                .where("tipe ='presensi' OR tipe = 'pengumuman' ")
                .execute();
    }
    /**
     * Uses <> on both names, so the two queries split non-null tipe values with no overlap. A row
     * with a NULL tipe matches neither query, because comparisons with NULL are not true.
     */
    public static List<LocalPenting> getAllPentingBawah() {
        return new Select()
                .from(LocalPenting.class)
                .where("tipe <>'presensi' AND tipe <> 'pengumuman' ")
                .execute();
    }
    /**
     * Clears both groups at once.
     */
    public static void deleteAllPenting() {
        new Delete()
                .from(LocalPenting.class)
                .execute();
    }
}
