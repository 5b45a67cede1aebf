/*
 * Keeps app update information in the LocalUpdate table: the int kodeversi, the namaversi text, an
 * urgent flag and the int hari. latestUpdate reads a row back and deleteLatesUpdate empties the
 * table, so exactly one row stays only when every save follows a delete.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalUpdate")
public class LocalUpdate extends Model {

    @Column(name = "kodeversi")
    public int kodeversi;
    @Column(name = "namaversi")
    public String namaversi;
    @Column(name = "urgent")
    public boolean urgent;
    @Column(name = "hari")
    public int hari;


    public LocalUpdate() {
        super();
    }

    public LocalUpdate(int kodeversi, String namaversi, boolean urgent,int hari) {
        this.kodeversi = kodeversi;
        this.namaversi = namaversi;
        this.urgent = urgent;
        this.hari = hari;
    }

    public int getHari() {
        return hari;
    }

    public int getKodeversi() {
        return kodeversi;
    }

    public String getNamaversi() {
        return namaversi;
    }

    public boolean isUrgent() {
        return urgent;
    }

    /**
     * Reads the first row with no ordering. If several rows were saved without deleteLatesUpdate
     * in between, the returned one need not be the newest; returns null when the table is empty.
     */
    public static LocalUpdate latestUpdate(){
        return new Select()
                .from(LocalUpdate.class)
                .executeSingle();
    }

    public static void deleteLatesUpdate() {
        new Delete().from(LocalUpdate.class).execute();  // hapus semua entri
    }



}
