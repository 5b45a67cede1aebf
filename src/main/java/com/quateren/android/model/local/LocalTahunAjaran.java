/*
 * Stores school years in the LocalTahunAjaran table, where one id_tahun_ajaran can span several
 * rows, one per semester. The selected column holds "1" or "0". editAktif clears every selected
 * row, then setAktifkan marks all rows of one year, and gettahunAjaranSelected or
 * gettahunAjaranSemester read them back. Calling setAktifkan without editAktif first leaves the
 * earlier year selected as well.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "LocalTahunAjaran")
public class LocalTahunAjaran extends Model {

    @Column(name = "id_tahun_ajaran")
    private String id_tahun_ajaran;
    @Column(name = "nama_tahun_ajaran")
    private String nama_tahun_ajaran;
    @Column(name = "selected")
    private String  selected;
    @Column(name = "tipe")
    private String  tipe;
    @Column(name = "show")
    private String  show;
    @Column(name = "semester")
    private int  semester;

    public LocalTahunAjaran() {
        super();
    }

    /**
     * semester arrives as Integer but is kept as int, so passing null throws a
     * NullPointerException on unboxing.
     */
    public LocalTahunAjaran(String id_tahun_ajaran, String nama_tahun_ajaran,String selected, String  tipe,String show, Integer  semester) {
        this.id_tahun_ajaran = id_tahun_ajaran;
        this.nama_tahun_ajaran = nama_tahun_ajaran;
        this.selected = selected;
        this.tipe = tipe;
        this.show = show;
        this.semester = semester;
    }

    public String getId_tahun_ajaran() {
        return id_tahun_ajaran;
    }

    public String getNama_tahun_ajaran() {
        return nama_tahun_ajaran;
    }

    public String getSelected() {
        return selected;
    }

    public Integer getSemester() {
        return semester;
    }

    public String getShow() {
        return show;
    }

    public String getTipe() {
        return tipe;
    }

    public static List<LocalTahunAjaran> getAllTahunAjaran() {
        return new Select()
                .from(LocalTahunAjaran.class)
                .execute();
    }
    /**
     * Grouping by id_tahun_ajaran yields one row per year; which semester's row stands for each
     * group is left to SQLite.
     */
    public static List<LocalTahunAjaran> getTahunAjaran() {
        return new Select()
                .from(LocalTahunAjaran.class)
                .groupBy("id_tahun_ajaran")
                .execute();
    }
    public static List<LocalTahunAjaran> getTahunAjarandari(String idTahunAjaran) {
        return new Select()
                .from(LocalTahunAjaran.class)
                .where("id_tahun_ajaran=?",idTahunAjaran)
                .execute();
    }
    /**
     * Changes only this object; the selected column in the table keeps its old value until save()
     * is called.
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Returns only the first selected row, or null when no year is selected, even though a year
     * with two semesters has two selected rows.
     */
    public static LocalTahunAjaran gettahunAjaranSelected(){
        return new Select()
                .from(LocalTahunAjaran.class)
                .where("selected=?","1")
                .executeSingle();
    }

    public static void editAktif() {
        new Update(LocalTahunAjaran.class)
                .set("selected = 0")
                .where("selected = 1")
                .execute();
    }

    public static void setAktifkan(String idTahunAjaran) {
        new Update(LocalTahunAjaran.class)
                .set("selected = 1")
                .where("id_tahun_ajaran =?", idTahunAjaran)
                .execute();
    }
    /**
     * Returns every selected row, so after setAktifkan on a year with two semesters the list holds
     * both.
     */
    public static List<LocalTahunAjaran> gettahunAjaranSemester(){
        return new Select()
                .from(LocalTahunAjaran.class)
                .where("selected=?","1")
                .execute();
    }




    public static void deleteAllTahunAjaran() {
        new Delete().from(LocalTahunAjaran.class).execute();  // hapus semua entri
    }


}
