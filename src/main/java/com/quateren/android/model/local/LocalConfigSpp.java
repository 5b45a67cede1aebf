/*
 * Persists a configuration pair, a name and a day count held as an int, in the LocalConfigSpp
 * table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "LocalConfigSpp")
public class LocalConfigSpp extends Model{
    @Column(name = "nama")
    private String nama;
    @Column(name = "hari")
    private  int hari;


    public LocalConfigSpp(){

    }
    public LocalConfigSpp(String nama, int hari){
        this.nama = nama;
        this.hari = hari;
    }
    public static void deleteConfigSPP(){
        new Delete().from(LocalConfigSpp.class).execute();
    }

    /**
     * Returns the first row, or null when none has been saved; replacing the value takes
     * deleteConfigSPP then saving a new instance, otherwise an older row may be the one returned.
     */
    public static LocalConfigSpp getConfigSPP(){
        return new Select().from(LocalConfigSpp.class).executeSingle();
    }

    public int getHari() {
        return hari;
    }

    public String getNama() {
        return nama;
    }
}
