/*
 * Keeps one day's schedule per row in the LocalJadwalAll table, pairing a date string with the
 * whole schedule held as a single string in localJadwal.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalJadwalAll")
public class LocalJadwalAll extends Model {
    @Column(name = "tanggal")
    String tanggal;
    @Column(name = "localJadwal")
    String localJadwal;

    public LocalJadwalAll(){

    }

    public LocalJadwalAll(String tanggal, String localJadwal){
        this.tanggal = tanggal;
        this.localJadwal = localJadwal;
    }

    public static void deleteJadwalAll(){
        new Delete().from(LocalJadwalAll.class).execute();
    }

    public static void deleteJadwalHari(String tanggal){
        // Removes every row for the date; since tanggal is not unique, running this before saving
        // a new row keeps getJadwalHAri from returning an older entry.
        new Delete().from(LocalJadwalAll.class).
                where("tanggal=?", tanggal).execute();
    }

    public static LocalJadwalAll getJadwalHAri(String tanggal){
        return new Select().from(LocalJadwalAll.class).
                where("tanggal=?", tanggal).executeSingle();
    }

    /**
     * Returns the raw localJadwal string; any list inside it has to be parsed by the caller.
     */
    public String getLocalJadwalList() {
        return localJadwal;
    }

    public String getTanggal() {
        return tanggal;
    }
}
