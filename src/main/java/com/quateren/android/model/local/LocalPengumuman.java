/*
 * Stores announcements in the ActiveAndroid table LocalPengumuman, keyed by the text idPengumuman,
 * with two waktu columns and a baca value. getPEngumuman lists them by waktu descending. findByid
 * fetches one announcement by id, and selectPengumumanBeumBaca does the same only while baca is
 * "0". The delete helpers remove one id or all rows.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalPengumuman")
public class LocalPengumuman  extends Model {

    public LocalPengumuman() {

    }
    /**
     * Nothing here stops two rows from sharing an idPengumuman; in that case findByid returns only
     * one of them.
     */
    public LocalPengumuman(String idPengumuman, String judul, String isi, String waktu,String waktu2,String baca) {
        this.idPengumuman = idPengumuman;
        this.judul = judul;
        this.isi = isi;
        this.waktu = waktu;
        this.waktu2 = waktu2;
        this.baca = baca;

    }
    @Column(name = "idPengumuman")
    public String idPengumuman;
    @Column(name = "judul")
    public String judul;
    @Column(name = "isi")
    public String isi;
    @Column(name = "waktu")
    public String waktu;
    @Column(name = "waktu2")
    public String waktu2;
    @Column(name = "baca")
    public String baca;

    public String getIdPengumuman() {
        return idPengumuman;
    }

    public String getJudul() {
        return judul;
    }

    public String getIsi() {
        return isi;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getWaktu2() {
        return waktu2;
    }

    public String getBaca() {
        return baca;
    }

    /**
     * Sorts the waktu text descending, which puts the newest first only when waktu is a
     * zero-padded date-time string, e.g. '...-10' above '...-09'.
     */
    public static List<LocalPengumuman> getPEngumuman(){

        return new Select()
                .from(LocalPengumuman.class)
                .orderBy("waktu DESC")
                .execute();

    }
    /**
     * field is spliced in as a column name and value is bound, so field must name an existing
     * column such as idPengumuman.
     */
    public static LocalPengumuman selectField(String field, String value) {
        return new Select()
                .from(LocalPengumuman.class)
                .where(field + " = ?", value)
                .executeSingle();
    }
    /**
     * Returns one row for the id, or null when none exists.
     */
    public static LocalPengumuman findByid(String idPengumuman) {
        return new Select()
                .from(LocalPengumuman.class)
                .where("idPengumuman = ?", idPengumuman)
                .executeSingle();
    }
    public static void deletePengumuman(){
            new Delete()
                    .from(LocalPengumuman.class)
                    .execute();
    }
    /**
     * Removes every row with this id, not just one.
     */
    public static void deletePengumumanById(String idPengumuman){
        new Delete()
                .from(LocalPengumuman.class)
                .where("idPengumuman = ?",idPengumuman)
                .execute();
    }
    /**
     * Binds two placeholders in order, idPengumuman and then "0", so a row is returned only while
     * its baca is "0". Once baca holds any other value the result is null.
     */
    public static LocalPengumuman selectPengumumanBeumBaca(String idPengumuman){
        return new Select()
                .from(LocalPengumuman.class)
                .where("idPengumuman = ? AND baca = ?", idPengumuman, "0")
                .executeSingle();
    }

}
