/*
 * ActiveAndroid table of rows holding tanggal, jamMasuk, jamPulang and status strings. Static
 * queries read the first row, find one by tanggal, list all rows, or delete one or all of them.
 * Rows are stored through the save method inherited from Model.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalAbsenHariini")
public class LocalAbsenHariini extends Model {


    @Column(name = "tanggal")
    public String tanggal;

    @Column(name = "jamMasuk")
    public String jamMasuk;

    @Column(name = "jamPulang")
    public String jamPulang;

    @Column(name = "status")
    public String status;

    /**
     * No-argument constructor that ActiveAndroid uses to build objects when loading rows.
     */
    public LocalAbsenHariini() {}
    public LocalAbsenHariini(String tanggal, String jamMasuk, String jamPulang, String status) {
        this.tanggal = tanggal; this.jamMasuk = jamMasuk; this.jamPulang = jamPulang; this.status = status;
    }



    public String getJamMasuk() {
        return jamMasuk;
    }

    public String getJamPulang() {
        return jamPulang;
    }

    public String getStatus() {
        return status;
    }

    public String getTanggal() {
        return tanggal;
    }

    public static LocalAbsenHariini getAbsenHariIni() {
        // Returns the first row the query yields, or null when the table is empty; any further
        // rows are ignored.
        return new Select().from(LocalAbsenHariini.class).executeSingle();
    }

    public static void deletebyid() {
        // Deletes only the row whose ActiveAndroid Id is 1, so rows saved later with higher ids
        // remain.
        new Delete().from(LocalAbsenHariini.class).where("Id = ?", 1).execute();
    }
    public static void deleteAbsensHariIni() {
        new Delete().from(LocalAbsenHariini.class).execute();
    }

    public static List<LocalAbsenHariini> getAllabsen() {
        return new Select().from(LocalAbsenHariini.class).execute();
    }

    /**
     * Exact string match on tanggal, so the caller must pass the same format that was saved;
     * returns null when no row matches.
     */
    public static LocalAbsenHariini findabsenbyTanggal(String tanggal) {
        return new Select().from(LocalAbsenHariini.class).where("tanggal = ?", tanggal).executeSingle();
    }
}
