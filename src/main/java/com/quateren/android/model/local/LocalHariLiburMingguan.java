/*
 * Holds recurring weekly days off as single day strings in the LocalHariLiburMingguan table,
 * cleared all at once with deleteLocalMingguini.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalHariLiburMingguan")
public class LocalHariLiburMingguan extends Model {
    @Column(name = "day")
    private String day;

    public LocalHariLiburMingguan(){

    }

    public LocalHariLiburMingguan(String day){
        this.day = day;
    }

    public static void deleteLocalMingguini(){
        new Delete().from(LocalHariLiburMingguan.class).execute();
    }

    public static List<LocalHariLiburMingguan> getHariLiburMingguan(){
        // Descending text order compares character by character, so "6" comes before "10".
        return new Select().from(LocalHariLiburMingguan.class).orderBy("day DESC").execute();
    }


    public String getDay() {
        return day;
    }
}
