/*
 * Caches message entries in the LocalContact table, each holding an unread marker, message text,
 * category and time, all kept as strings. deleteAllContact empties the table and getAllContact
 * reads every row back.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalContact")
public class LocalContact extends Model {
    @Column(name = "unread")
    private String unread;
    @Column(name = "pesan")
    private String pesan;
    @Column(name = "kategori")
    private String kategori;
    @Column(name = "waktu")
    private String waktu;


    public LocalContact(){

    }
    public LocalContact(String unread, String pesan, String kategori, String waktu){
        this.unread = unread;
        this.pesan = pesan;
        this.kategori = kategori;
        this.waktu = waktu;
    }

    public static void deleteAllContact(){
        new Delete().from(LocalContact.class).execute();
    }

    public static List<LocalContact> getAllContact(){
        // No orderBy is applied, so the list comes back in whatever order SQLite returns rows; an
        // empty table gives an empty list.
        return  new Select().from(LocalContact.class).execute();
    }

    public String getKategori() {
        return kategori;
    }

    public String getPesan() {
        return pesan;
    }

    public String getUnread() {
        return unread;
    }

    public String getWaktu() {
        return waktu;
    }
}
