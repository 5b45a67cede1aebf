/*
 * Caches ranking entries, each holding tipe, nama, rank and nilai as text, in the ActiveAndroid
 * table LocalRanking; the whole table is read or cleared at once.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalRanking")
public class LocalRanking extends Model {
    public LocalRanking() {
    }

    /**
     * tipe is stored, but no query here filters on it, so getAllRank returns entries of every tipe
     * together.
     */
    public LocalRanking(String tipe, String nama, String rank, String nilai) {
        this.tipe = tipe;
        this.nama = nama;
        this.rank = rank;
        this.nilai = nilai;
    }

    @Column(name = "tipe")
    private String tipe;
    @Column(name = "nama")
    private String nama;
    @Column(name = "rank")
    private String rank;
    @Column(name = "nilai")
    private String nilai;

    public String getTipe() {
        return tipe;
    }

    public String getNama() {
        return nama;
    }

    public String getRank() {
        return rank;
    }

    public String getNilai() {
        return nilai;
    }

    /**
     * No ORDER BY is given and rank is text, so any display order is up to the caller. Sorting
     * rank as text would put '10' before '2'.
     */
    public static List<LocalRanking> getAllRank() {
        return new Select()
                .from(LocalRanking.class)
                .execute();
    }

    /**
     * Removes every ranking entry.
     */
    public static void deleteAllRangking() {
        new Delete()
                .from(LocalRanking.class)
                .execute();
    }


}
