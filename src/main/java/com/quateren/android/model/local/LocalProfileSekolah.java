/*
 * Keeps idProfil and judul pairs in the ActiveAndroid table LocalProfileSekolah; the pairs are
 * read all together or by idProfil, and cleared together.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalProfileSekolah")
public class LocalProfileSekolah extends Model  {
    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public LocalProfileSekolah() {

    }

    public LocalProfileSekolah(String idProfil, String judul) {
        this.idProfil = idProfil;
        this.judul = judul;

    }
    @Column(name = "idProfil")
    public String idProfil;
    @Column(name = "judul")
    public String judul;


    public String getIdProfil() {
        return idProfil;
    }

    public String getJudul() {
        return judul;
    }

    /**
     * Returns the rows in no fixed order; an empty table gives an empty list.
     */
    public static List<LocalProfileSekolah> getAllProfile() {
        return new Select()
                .from(LocalProfileSekolah.class)
                .execute();
    }

    /**
     * Returns one row for idProfil, or null when none matches.
     */
    public static LocalProfileSekolah findByid(String idProfil) {
        return new Select()
                .from(LocalProfileSekolah.class)
                .where("idProfil = ?", idProfil)
                .executeSingle();
    }

    /**
     * Removes every profile row.
     */
    public static void deleteAllProfile() {
        new Delete()
                .from(LocalProfileSekolah.class)
                .execute();
    }
}
