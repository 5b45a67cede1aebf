/*
 * Stores holidays in the LocalHariLibur table as an id, a start date in tanggal, a second date in
 * tanggal2 and a description. Lists are sorted by tanggal as text and can be limited to dates
 * starting with a given prefix.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalHariLibur")
public class LocalHariLibur extends Model {
    @Column(name = "idHariLibur")
    private String idHariLibur;
    @Column(name = "tanggal")
    private String tanggal;
    @Column(name = "keterangan")
    private String keterangan;
    @Column(name = "tanggal2")
    private String tanggal2;

    public LocalHariLibur(){

    }

    public LocalHariLibur(String idHariLibur, String tanggal, String keterangan, String tanggal2){
        this.idHariLibur = idHariLibur;
        this.tanggal = tanggal;
        this.keterangan = keterangan;
        this.tanggal2 = tanggal2;
    }

    public static void deleteAllHariLibur(){
        new Delete().from(LocalHariLibur.class).execute();
    }

    public static List<LocalHariLibur> getHariLibur(){
        // Sorting compares strings, so dates sort in time order only when every part is
        // zero-padded and the largest unit comes first; "9" sorts after "10".
        return new Select().from(LocalHariLibur.class).orderBy("tanggal ASC").execute();
    }

    public static List<LocalHariLibur> gethariliburByBulan(String bulan){
        // bulan is used as a LIKE prefix: "ab" matches "abc" but not "cab"; any % or _ inside
        // bulan also acts as a wildcard, and SQLite's LIKE ignores ASCII letter case.
        return new Select().from(LocalHariLibur.class)
                .where("tanggal like ?", bulan+"%").orderBy("tanggal ASC").execute();
    }

    public static LocalHariLibur findBytangggal(String tanggal){
        // Matches the start date only, so a holiday is not found by a date equal to its tanggal2.
        return new Select().from(LocalHariLibur.class).where("tanggal = ?", tanggal).executeSingle();
    }

    public String getIdHariLibur() {
        return idHariLibur;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTanggal2() {
        return tanggal2;
    }
}
