/*
 * Stores a student profile in the ActiveAndroid table LocalBio, with twelve text columns set
 * through the full constructor and read back through getters. Rows are written by the save()
 * inherited from Model, and the static helpers bulk-delete, list or fetch single rows. getBio
 * reads only the first row, so a single stored profile depends on clearing the table with
 * deleteAllbio before saving a new one.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalBio")
public class LocalBio extends Model{
    @Column(name = "nama")
    public String nama;
    @Column(name = "namaWali")
    public String namaWali;
    @Column(name = "jenisKelamin")
    public String jenisKelamin;
    @Column(name = "kelas")
    public String kelas;
    @Column(name = "nis")
    public String nis;
    @Column(name = "nisn")
    public String nisn;
    @Column(name = "lahir")
    public String lahir;
    @Column(name = "noTelp")
    public String noTelp;
    @Column(name = "alamat")
    public String alamat;
    @Column(name = "foto")
    public String foto;
    @Column(name = "namaSekolah")
    public String namaSekolah;
    @Column(name = "userId")
    public String userId;

    /**
     * ActiveAndroid needs this no-argument constructor to build instances from query rows, then
     * fills the fields from the columns.
     */
    public LocalBio(){}

    public LocalBio(String nama, String namaWali, String jenisKelamin, String kelas, String nis, String nisn, String lahir, String noTelp, String alamat, String foto, String namaSekolah, String userId){
        this.nama =nama;
        this.namaWali = namaWali;
        this.jenisKelamin = jenisKelamin;
        this.kelas = kelas;
        this.nis = nis;
        this.nisn = nisn;
        this.lahir = lahir;
        this.noTelp = noTelp;
        this.alamat = alamat;
        this.foto = foto;
        this.namaSekolah = namaSekolah;
        this.userId = userId;
    }

    public static void deleteAllbio(){
        new Delete().from(LocalBio.class).execute();
    }

    public static List<LocalBio> getAllbio(){
        // Sorting is plain string comparison under SQLite's default binary collation, so
        // descending puts lowercase names before uppercase ones, e.g. "budi" before "Andi".
        return  new Select().from(LocalBio.class).orderBy("nama DESC").execute();
    }

    public static LocalBio findBioByNama(String nama){
        // Returns null when no row has this exact nama; nama is not unique, so duplicates yield
        // only the first one found.
        return  new Select().from(LocalBio.class).where("nama = ?", nama).executeSingle();
    }
    public static  LocalBio getBio(){
        // With no where or order clause this returns whichever row SQLite yields first, or null on
        // an empty table.
        return new Select().from(LocalBio.class).executeSingle();
    }

    public String getNama() {
        return nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public String getFoto() {
        return foto;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getKelas() {
        return kelas;
    }

    public String getLahir() {
        return lahir;
    }

    public String getNamaSekolah() {
        return namaSekolah;
    }

    public String getNamaWali() {
        return namaWali;
    }

    public String getNis() {
        return nis;
    }

    public String getNisn() {
        return nisn;
    }

    public String getNoTelp() {
        return noTelp;
    }

    public String getUserId() {
        return userId;
    }
}
