/*
 * Caches monthly payment rows in the ActiveAndroid table LocalSPP, each with a bulan, two dates,
 * amounts, a tipe, an active value and other text fields. The month lookups return either a tipe
 * 'spp' row or an active tipe 'va' row, or any row for that month. The table is cleared as a
 * whole.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalSPP")
public class LocalSPP extends Model {

    public LocalSPP(){
    }
    /**
     * All ten values are stored as text, including the amounts and dates.
     */
    public LocalSPP(String bulan, String tanggal, String tanggal2, String active, String spp, String terbayar, String tipe, String ta, String telat, String grub) {
        this.bulan = bulan;
        this.tanggal = tanggal;
        this.tanggal2 = tanggal2;
        this.active = active;
        this.spp = spp;
        this.terbayar = terbayar;
        this.tipe = tipe;
        this.ta = ta;
        this.telat = telat;
        this.grub = grub;
    }
    @Column(name = "bulan")
    private String bulan;
    @Column(name = "tanggal")
    private String tanggal;
    @Column(name = "tanggal2")
    private String tanggal2;
    @Column(name = "active")
    private String active;
    @Column(name = "spp")
    private String spp;
    @Column(name = "terbayar")
    private String terbayar;
    @Column(name = "tipe")
    private String tipe;
    @Column(name = "ta")
    private String ta;
    @Column(name = "telat")
    private String telat;
    @Column(name = "grub")
    private String grub;

    public String getBulan() {
        return bulan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTanggal2() {
        return tanggal2;
    }

    public String getActive() {
        return active;
    }

    public String getSpp() {
        return spp;
    }

    public String getTerbayar() {
        return terbayar;
    }

    public String getTipe() {
        return tipe;
    }

    public String getTa() {
        return ta;
    }

    public String getTelat() {
        return telat;
    }

    public String getGrub() {
        return grub;
    }

    public static List<LocalSPP> getAllSPP() {
        return new Select()
                .from(LocalSPP.class)
                .execute();
    }

    /**
     * Returns one row with no filter and no ORDER BY, so which row comes back is not fixed when
     * there are several; an empty table gives null.
     */
    public static LocalSPP getSPP() {
        return new Select()
                .from(LocalSPP.class)
                .executeSingle();
    }

    /**
     * bulan is written into the clause as a quoted number. Because AND binds tighter than OR, the
     * clause means (bulan matches AND tipe 'spp') OR (bulan matches AND tipe 'va' AND active '1').
     * For bulan 3 it reads bulan = '3' AND tipe = 'spp' OR (bulan = '3' AND tipe ='va' AND active
     * = '1'). When both kinds exist, only one row is returned.
     */
    public static LocalSPP findSPPbybulan(int bulan) {
        return new Select()
                .from(LocalSPP.class)
                .where("bulan = '"+bulan+"' AND tipe = 'spp' OR ( bulan = '"+bulan+"' AND tipe ='va' AND active = '1')")
                .executeSingle();
    }
    /**
     * Matches any tipe and any active value for the month, so it shows whether any row exists for
     * that bulan.
     */
    public static LocalSPP findSPPbybulanAda(int bulan) {
        return new Select()
                .from(LocalSPP.class)
                .where("bulan =?", bulan)
                .executeSingle();
    }

    /**
     * Finds one row of the given tipe whose active is "1", whatever its bulan.
     */
    public static LocalSPP findSPPfindVa(String tipe) {
        return new Select()
                .from(LocalSPP.class)
                .where("tipe = ?", tipe)
                .where("active = ?", "1")
                .executeSingle();
    }

    /**
     * Removes every payment row.
     */
    public static void deleteAllSPP() {
        new Delete()
                .from(LocalSPP.class)
                .execute();
    }


}
