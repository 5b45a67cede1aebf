/*
 * Caches permission requests in the ActiveAndroid table LocalPerizinan, with an id, keterangan,
 * tipeAbsen, start and end dates, a status and a timeStamp. Rows can be listed by id, fetched
 * singly by id, status or timeStamp, and cleared all at once. setIdPerizinan and setStatus change
 * a loaded object, and the change reaches the table only through save() from Model.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalPerizinan")
public class LocalPerizinan extends Model {

    /**
     * ActiveAndroid uses this no-argument constructor when it loads rows.
     */
    public LocalPerizinan() {
    }

    public LocalPerizinan(String idPerizinan, String keterangan, String tipeAbsen, String tglAwal, String tglAkhir, String status, String timeStamp) {
        this.idPerizinan = idPerizinan;
        this.keterangan = keterangan;
        this.tipeAbsen = tipeAbsen;
        this.tglAwal = tglAwal;
        this.tglAkhir = tglAkhir;
        this.status = status;
        this.timeStamp = timeStamp;

    }

    @Column(name = "idPerizinan")
    private String idPerizinan;
    @Column(name = "keterangan")
    private String keterangan;
    @Column(name = "tipeAbsen")
    private String tipeAbsen;
    @Column(name = "tglAwal")
    private String tglAwal;
    @Column(name = "tglAkhir")
    private String tglAkhir;
    @Column(name = "status")
    private String status;
    @Column(name = "timeStamp")
    private String timeStamp;


    public String getIdPerizinan() {
        return idPerizinan;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getTipeAbsen() {
        return tipeAbsen;
    }

    public String getTglAwal() {
        return tglAwal;
    }

    public String getTglAkhir() {
        return tglAkhir;
    }

    public String getStatus() {
        return status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Changes only the object in memory; call save() to store it.
     */
    public void setIdPerizinan(String idPerizinan) {
        this.idPerizinan = idPerizinan;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Casts the text id to INTEGER so that ids sort by number. In this descending order '10' comes
     * before '9', while a plain text sort would put '9' first. Ids that are not numbers cast to 0
     * and so fall below any positive id.
     */
    public static List<LocalPerizinan> getAllDataIzin() {
        return new Select()
                .from(LocalPerizinan.class)
                .orderBy("Cast(idPerizinan as INTEGER) Desc")
                .execute();
    }

    /**
     * Returns one row with this id, or null.
     */
    public static LocalPerizinan findById(String idPerizinan) {
        return new Select()
                .from(LocalPerizinan.class)
                .where("idPerizinan = ?", idPerizinan)
                .executeSingle();
    }

    /**
     * Returns one row with this status even when several rows share it.
     */
    public static LocalPerizinan findByStatus(String status) {
        return new Select()
                .from(LocalPerizinan.class)
                .where("status = ?", status)
                .executeSingle();
    }

    /**
     * Matches timeStamp as exact text and returns one row or null.
     */
    public static LocalPerizinan findBytimeStamp(String timeStamp) {
        return new Select()
                .from(LocalPerizinan.class)
                .where("timeStamp = ?", timeStamp)
                .executeSingle();
    }

    /**
     * Removes every permission row.
     */
    public static void deleteAllPerizinan() {
        new Delete()
                .from(LocalPerizinan.class)
                .execute();
    }


}
