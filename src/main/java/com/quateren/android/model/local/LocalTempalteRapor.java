/*
 * Caches report-card template entries per school year and semester. With no @Table annotation,
 * ActiveAndroid names the table after the class. Each row carries its year, id_semester,
 * idtemplate, nama, ranking, nilai and the selected, ispreview and show values, all as strings set
 * only by the constructor. Reads return all rows or one semester's rows ordered by id_semester,
 * and deletAllTemplateRapor clears the table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class LocalTempalteRapor extends Model {

    @Column(name = "id_tahun_ajaran")
    private String id_tahun_ajaran;
    @Column(name = "nama_tahun_ajaran")
    private String nama_tahun_ajaran;
    @Column(name = "id_semester")
    private String  id_semester;
    @Column(name = "type")
    private String  type;
    @Column(name = "idtemplate")
    private String  idtemplate;
    @Column(name = "nama")
    private String  nama;
    @Column(name = "ranking")
    private String  ranking;
    @Column(name = "nilai")
    private String  nilai;
    @Column(name = "selected")
    private String  selected;
    @Column(name = "ispreview")
    private String  ispreview;
    @Column(name = "show")
    private String  show;

    public LocalTempalteRapor() {
        super();
    }

    public LocalTempalteRapor(String id_tahun_ajaran, String nama_tahun_ajaran,String id_semester,String  type,String  idtemplate,String  nama, String ranking, String nilai,String  selected, String  ispreview, String  show) {
        this.id_tahun_ajaran = id_tahun_ajaran;
        this.nama_tahun_ajaran = nama_tahun_ajaran;
        this.id_semester = id_semester;
        this.type = type;
        this.idtemplate = idtemplate;
        this.nama = nama;
        this.ranking = ranking;
        this.nilai = nilai;
        this.selected = selected;
        this.ispreview = ispreview;
        this.show = show;
    }

    public String getId_tahun_ajaran() {
        return id_tahun_ajaran;
    }

    public String getNama_tahun_ajaran() {
        return nama_tahun_ajaran;
    }

    public String getId_semester() {
        return id_semester;
    }

    public String getType() {
        return type;
    }

    public String getIdtemplate() {
        return idtemplate;
    }

    public String getNama() {
        return nama;
    }

    public String getRanking() {
        return ranking;
    }

    public String getNilai() {
        return nilai;
    }

    public String getSelected() {
        return selected;
    }

    public String getIspreview() {
        return ispreview;
    }

    public String getShow() {
        return show;
    }

    /**
     * id_semester is a text column, so ordering is by text: "10" sorts before "2", while single
     * digits sort as numbers would.
     */
    public static List<LocalTempalteRapor> getAllTemplateRapor() {
        return new Select()
                .from(LocalTempalteRapor.class)
                .orderBy("id_semester ASC")
                .execute();
    }

    /**
     * Removes every row, with no filter on year or semester.
     */
    public static void deletAllTemplateRapor() {
        new Delete().from(LocalTempalteRapor.class).execute();  // hapus semua entri
    }

    /**
     * All returned rows share the given id_semester, so their relative order is left to the
     * database; an unknown id gives an empty list.
     */
    public static List<LocalTempalteRapor> getAllsatuSemester(String idSemester) {
        return new Select()
                .from(LocalTempalteRapor.class)
                .where("id_semester=?",idSemester)
                .orderBy("id_semester ASC")
                .execute();
    }
}
