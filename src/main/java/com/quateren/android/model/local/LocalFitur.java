/*
 * Caches feature entries in the LocalFitur table, each with a type, a title and an amount held as
 * text. Replacing the list takes deleteAllFitur followed by saving new rows, and getAllFitur reads
 * every row back without any ordering.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalFitur")
public class LocalFitur extends Model {
    @Column(name = "tipe")
    private String tipe;
    @Column(name = "judul")
    private String judul;
    @Column(name = "jumlah")
    private String jumlah;

    public LocalFitur(){

    }

    public LocalFitur( String tipe, String judul, String jumlah){
        this.tipe = tipe;
        this.judul = judul;
        // jumlah is kept as a string, so any arithmetic on it needs parsing first.
        this.jumlah = jumlah;
    }

    public static void deleteAllFitur(){
        new Delete().from(LocalFitur.class).execute();
    }

    public static List<LocalFitur> getAllFitur(){
        return  new Select().from(LocalFitur.class).execute();
    }

    public String getJudul() {
        return judul;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getTipe() {
        return tipe;
    }
}
