/*
 * Keeps this month's tuition record in the LocalSppBulanIni table, with tanggal, jumlah and
 * terbayar all stored as text. Helpers read the first row, look one up by tanggal, or delete rows.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalSppBulanIni")
public class LocalSppBulanIni extends Model {

    @Column(name = "tanggal")
    public String tanggal;
    @Column(name = "jumlah")
    public String jumlah;
    @Column(name = "terbayar")
    public String terbayar;


    public LocalSppBulanIni() {
        super();
    }

    public LocalSppBulanIni(String tanggal, String jumlah, String terbayar) {
        this.tanggal = tanggal;
        this.jumlah = jumlah;
        this.terbayar = terbayar;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTerbayar() {
        return terbayar;
    }


    public static LocalSppBulanIni getSppBulanIni(){
        return new Select()
                .from(LocalSppBulanIni.class)
                .executeSingle();
    }
    /**
     * Takes no argument and always deletes the rows whose tanggal compares equal to the number 1.
     */
    public static void deletebyid() {
        new Delete()
                .from(LocalSppBulanIni.class)
                .where("tanggal = ?",1)
                .execute();
    }
    /**
     * Compares tanggal as text, so the argument must be written exactly as stored; returns null
     * when nothing matches.
     */
    public static LocalSppBulanIni findabsenbyTanggal(String tanggal) {
        return new Select()
                .from(LocalSppBulanIni.class)
                .where("tanggal = ?",tanggal)
                .executeSingle();
    }
    public static void deleteSppBulanIni() {
        new Delete().from(LocalSppBulanIni.class).execute();  // hapus semua entri
    }


}
