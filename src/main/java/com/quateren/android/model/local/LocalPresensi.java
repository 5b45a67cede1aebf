/*
 * Stores attendance notes by tanggal in the ActiveAndroid table LocalPresensi. Queries return all
 * rows or the rows for one date, and a delete clears the table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalPresensi")
public class LocalPresensi extends Model {

    public LocalPresensi(String tanggal, String note) {
        this.tanggal = tanggal;
        this.note = note;

    }
    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public LocalPresensi() {

    }

    @Column(name = "tanggal")
    private String tanggal;
    @Column(name = "note")
    private String note;

    public String getTanggal() {
        return tanggal;
    }



    public String getNote() {
        return note;
    }


    /**
     * Returns every row with no ORDER BY.
     */
    public static List<LocalPresensi> getAllPresensi() {
        return new Select()
                .from(LocalPresensi.class)
                .execute();
    }
    /**
     * tanggal is matched as exact text, so the argument must use the same format as the stored
     * values. A date with no entries gives an empty list.
     */
    public static List<LocalPresensi> getAllPresensihari(String tanggal) {
        return new Select()
                .from(LocalPresensi.class)
                .where("tanggal=?",tanggal)
                .execute();
    }

    public static LocalPresensi findByStatus(String status) {
        return new Select()
                .from(LocalPresensi.class)
                .where("status = ?", status)
                .executeSingle();
    }

    /**
     * Clears every stored day.
     */
    public static void deleteAllPresensi() {
        new Delete()
                .from(LocalPresensi.class)
                .execute();
    }

}
