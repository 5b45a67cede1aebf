/*
 * ActiveAndroid table holding spp, batasSppTgl, keringananSpp and keringananBulan strings, read
 * through getBatas. getBatas returns only the first row or null, and deleteAllbatas clears every
 * row. So storing new values means deleting first, or getBatas may keep returning an older row.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalBatas")
public class LocalBatas extends Model {

    /**
     * ActiveAndroid uses this no-argument constructor when loading the row.
     */
    public LocalBatas(){

    }

    /**
     * Creates an unsaved row; save must be called to store it.
     */
    public LocalBatas(String spp, String batasSppTgl, String keringananSpp, String keringananBulan) {
        this.spp = spp;
        this.batasSppTgl = batasSppTgl;
        this.keringananSpp = keringananSpp;
        this.keringananBulan = keringananBulan;
    }

    @Column(name = "spp")
    public String spp;

    @Column(name = "batasSppTgl")
    public String batasSppTgl;

    @Column(name = "keringananSpp")
    public String keringananSpp;

    @Column(name = "keringananBulan")
    public String keringananBulan;

    public String getSpp() {
        return spp;
    }

    public String getBatasSppTgl() {
        return batasSppTgl;
    }

    public String getKeringananSpp() {
        return keringananSpp;
    }

    public String getKeringananBulan() {
        return keringananBulan;
    }

    public static LocalBatas getBatas(){
        // Returns null when the table is empty, so callers must check before reading the fields.
        return new Select().from(LocalBatas.class).executeSingle();
    }

    public static void deleteAllbatas(){
        new Delete().from(LocalBatas.class).execute();
    }
}
