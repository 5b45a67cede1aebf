/*
 * Keeps number-to-text pairs in the LocalDaftarBulan table, with angka as the lookup column and
 * teks as its text, read either as one full list or by angka.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalDaftarBulan")
public class LocalDaftarBulan extends Model{
    @Column(name = "angka")
    private String angka;
    @Column(name = "teks")
    private String teks;

    public LocalDaftarBulan(){}

    public LocalDaftarBulan(String angka, String teks){
        this.angka = angka;
        this.teks = teks;
    }

    public static void deleteAllDaftarBulan(){
        new Delete().from(LocalDaftarBulan.class).execute();
    }

    public static List<LocalDaftarBulan> getDaftarBulanAll(){
        return  new Select().from(LocalDaftarBulan.class).execute();
    }

    public static LocalDaftarBulan findByangka(String angka){
        // angka is compared as text, so "1" and "01" are different keys; returns null when nothing
        // matches and the first row when duplicates exist.
        return  new Select().from(LocalDaftarBulan.class).where("angka = ?", angka).executeSingle();
    }


    public String getAngka() {
        return angka;
    }

    public String getTeks() {
        return teks;
    }
}
