/*
 * Stores, per month key bulan, a week id and that week's days packed in one string, in the
 * LocalListMinggu table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalListMinggu")
public class LocalListMinggu extends Model {
    @Column(name = "bulan")
    private String bulan;
    /**
     * Field names differ from the columns: idMingguan is stored as idMinggu, and the field
     * LocalHariJadwal, which shares the LocalHariJadwal class name, as localHarijadwals; queries
     * must use the column names.
     */
    @Column(name = "idMinggu")
    private String idMingguan;
    @Column(name = "localHarijadwals")
    private String LocalHariJadwal;

    public LocalListMinggu(){

    }

    public LocalListMinggu(String bulan, String idMingguan, String LocalHariJadwal){
        this.bulan = bulan;
        this.idMingguan = idMingguan;
        this.LocalHariJadwal = LocalHariJadwal;
    }

    public static void deleteAllListMinggu(){
        new Delete().from(LocalListMinggu.class).execute();
    }

    public static LocalListMinggu getJadwalHari(String bulan){
        // Filters on bulan only and returns the first matching row or null, so with several weeks
        // saved for one month the idMinggu of the result is not chosen by the caller.
        return new Select().from(LocalListMinggu.class).
                where("bulan =?", bulan).executeSingle();
    }

    public String getBulan() {
        return bulan;
    }

    public String getIdMingguan() {
        return idMingguan;
    }

    public String getLocalHariJadwal() {
        return LocalHariJadwal;
    }
}
