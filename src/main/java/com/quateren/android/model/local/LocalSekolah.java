/*
 * Stores a school's logo, name and address as a row of the LocalSekolah table through
 * ActiveAndroid. Fields are set only by the three-argument constructor and read through getters.
 * The static helpers read the first row or empty the table, so replacing the data means deleting
 * all rows before saving a new one.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalSekolah")
public class LocalSekolah extends Model {

    @Column(name = "logoSekolah")
    private String logoSekolah;
    @Column(name = "namaSekolah")
    private String namaSekolah;
    @Column(name = "alamatSekolah")
    private String alamatSekolah;

    public LocalSekolah() {
        super();
    }

    public LocalSekolah(String logoSekolah, String namaSekolah, String alamatSekolah) {
        this.logoSekolah = logoSekolah;
        this.namaSekolah = namaSekolah;
        this.alamatSekolah = alamatSekolah;
    }

    public String getAlamatSekolah() {
        return alamatSekolah;
    }

    public String getLogoSekolah() {
        return logoSekolah;
    }

    public String getNamaSekolah() {
        return namaSekolah;
    }

    /**
     * Returns the first row found, with no ordering, or null when the table is empty.
     */
    public static LocalSekolah getSekolah(){
        return new Select()
                .from(LocalSekolah.class)
                .executeSingle();
    }

    public static void deleteAllSekolah() {
        new Delete().from(LocalSekolah.class).execute();  // hapus semua entri
    }
}
