/*
 * Keeps one int, HariDownload, in the LocalHari table; getHari reads the first row and returns
 * null when the table is empty.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalHari")
public class LocalHari extends Model {
    @Column(name = "HariDownload")
    private int HariDownload;

    public LocalHari(){

    }

    public LocalHari(int HariDownload){
        this.HariDownload = HariDownload;
    }


    public static LocalHari getHari(){
        return  new Select().from(LocalHari.class).executeSingle();
    }

    public static void deleteAllHari(){
        new Delete().from(LocalHari.class).execute();
    }

    public int getHariDownload(){
        return HariDownload;
    }

    public void setHariDownload(int HariDownload){
        // Changes only the object in memory; the stored value updates once Model's save() is
        // called on it.
        this.HariDownload = HariDownload;
    }
}
