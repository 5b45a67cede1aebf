/*
 * Persists messages in the ActiveAndroid table LocalMessage, each with text, a time, a keAdmin
 * value and a unix key. Static helpers read all rows, find or delete a row by unix, and clear the
 * table.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalMessage")
public class LocalMessage extends Model {

    /**
     * ActiveAndroid needs this public no-argument constructor to build instances when it loads
     * rows.
     */
    public LocalMessage() {
    }

    public LocalMessage(String pesan, String waktu, String keAdmin,String unix ) {

        this.pesan = pesan;
        this.waktu = waktu;
        this.keAdmin = keAdmin;
        this.unix = unix;

    }
    @Column(name = "pesan")
    public String pesan;
    @Column(name = "waktu")
    public String waktu;
    @Column(name = "keAdmin")
    public String keAdmin;
    @Column(name = "unix")
    public String unix;

    public String getPesan() {
        return pesan;
    }
    public String getWaktu() {
        return waktu;
    }
    public String getKeAdmin() {
        return keAdmin;
    }
    public String getUnix() {
        return unix;
    }

    public static List<LocalMessage> getallPesan() {
        return new Select()
                .from(LocalMessage.class)
                .execute();
    }

    /**
     * unix is an int here, but the column holds text; the text comparison still lets 5 match a
     * stored '5'. Returns null when nothing matches.
     */
    public static LocalMessage findByunix(int unix) {
        return new Select()
                .from(LocalMessage.class)
                .where("unix = ?", unix)
                .executeSingle();
    }

    /**
     * field becomes part of the SQL text while value is bound, so field must be a real column name
     * such as unix.
     */
    public static LocalMessage selectField(String field, String value) {
        return new Select()
                .from(LocalMessage.class)
                .where(field + " = ?", value)
                .executeSingle();
    }
    /**
     * Removes a row chosen by its numeric unix, matched against the text column in the same way as
     * findByunix.
     */
    public static LocalMessage deleteByunix(int unix) {
        return new Delete()
                .from(LocalMessage.class)
                .where("unix = ?", unix)
                .executeSingle();
    }
    /**
     * Clears the whole table.
     */
    public static void deleteMessage(){
        new Delete()
                .from(LocalMessage.class)
                .execute();
    }

}
