/*
 * Stores calendar days in the LocalHariJadwal table, each tagged with a month key idBulan, a week
 * key idMinggu, a day name, a date string and a selected flag. Queries read a month's days, one
 * week of it, or one row per week through groupBy, and count weeks the same way. Selection lives
 * in the selected column as the strings "ok" and "not": editAktif turns every "ok" row to "not"
 * and setAktifkan then marks one date's rows, so calling them in that order leaves only that date
 * selected.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "LocalHariJadwal")
public class LocalHariJadwal extends Model {
    @Column(name = "idBulan")
    private String idBulan;
    /**
     * The Java field is idMInggu but the column is idMinggu; query clauses must use the column
     * name.
     */
    @Column(name="idMinggu")
    private String idMInggu;
    @Column(name = "hari")
    private String hari;
    @Column(name = "tanggal")
    private String tanggal;
    @Column(name = "selected")
    private String selected;

    public LocalHariJadwal(){

    }
    public LocalHariJadwal(String idBulan, String idMInggu, String hari, String tanggal, String selected){
        this.idBulan = idBulan;
        this.idMInggu = idMInggu;
        this.hari = hari;
        this.tanggal = tanggal;
        this.selected = selected;
    }

    public static void deleteAlHariJadwal(){
        new Delete().from(LocalHariJadwal.class).execute();
    }



    public static List<LocalHariJadwal> getAllDataHari(String idBulan){
        return  new Select().from(LocalHariJadwal.class).
                where("idBulan =?", idBulan).execute();
    }

    public static List<LocalHariJadwal> getListHariMingguan(String idBulan, String idMinggu){
        // Keys are compared as stored text, so "1" does not match a row saved with "01".
        return new Select().from(LocalHariJadwal.class).
                where("idBulan =? ", idBulan).where("idMinggu =? ", idMinggu).execute();
    }

    public static List<LocalHariJadwal> getListHariTanpaMingguannonGrrop(String idBulan){
        // Returns the same rows as getAllDataHari: every day of the month with no grouping.
        return new Select().from(LocalHariJadwal.class).
                where("idBulan =? ", idBulan).execute();
    }

    /**
     * Returns one row per idMinggu. The other columns come from whichever row SQLite picks in each
     * group.
     */
    public static List<LocalHariJadwal> getListHariTanpaMingguan(String idBulan){
        return new Select().from(LocalHariJadwal.class).
                where("idBulan =? ", idBulan).groupBy("idMinggu").execute();
    }

    public static LocalHariJadwal findByTanggal(String tanggal){
        // Returns the first row for that date, or null; the date string must match the stored
        // format exactly.
        return new Select().from(LocalHariJadwal.class).
                where("tanggal =? ", tanggal).executeSingle();
    }

    /**
     * The number of weeks (distinct idMinggu) stored for that month.
     */
    public static int getMaxminggu(String idBulan){
        // For a month whose rows have idMinggu 1, 1, 2, 2, 3 the grouped query yields three rows,
        // so the result is 3; an unknown idBulan gives 0.
        return new Select().from(LocalHariJadwal.class).
                where("idBulan =? ", idBulan).groupBy("idMinggu").execute().size();
    }

    public static int getSelected(String idBulan, String idMinggu){
        new Select().from(LocalHariJadwal.class).
                where("idBulan =? ", idBulan).
                where("idMinggu =? ", idMinggu).
                where("selected =?", "ok").executeSingle();
        return 0;
    }

    public static void editAktif(){
        // No idBulan filter is applied, so the selection is cleared across all months, not only
        // the one shown.
        new Update(LocalHariJadwal.class).set("selected =? ", "not").
                where("selected =? ", "ok").execute();
    }

    public static void  setAktifkan(String tanggal){
        // Sets "ok" on every row with this date; if the date is stored more than once, all those
        // rows become selected.
        new Update(LocalHariJadwal.class).set("selected =? ", "ok").where("tanggal =?", tanggal).execute();
    }

    public String getHari() {
        return hari;
    }

    public String getIdBulan() {
        return idBulan;
    }

    public String getIdMInggu() {
        return idMInggu;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        // Updates only the in-memory object until save() is called.
        this.selected = selected;
    }
}
