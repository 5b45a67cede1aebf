/*
 * Records file attachments in the LocalFileAttachment table: name, size, path, the source in
 * uploaddari and a kategori, all stored as strings. Lookups and deletes filter on these columns,
 * so rows sharing an uploaddari value form one group that deleteallSection clears at once. Single
 * files are reached by path, or by the row id that Model assigns on save.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "LocalFileAttachment")
public class LocalFileAttachment extends Model{
    @Column(name = "nama")
    private String nama;
    @Column(name = "size")
    private  String size;
    @Column(name = "path")
    private String path;
    @Column(name = "uploaddari")
    private String uploaddari;
    @Column(name = "kategori")
    private String kategori;

    public LocalFileAttachment(){

    }

    public LocalFileAttachment(String nama, String size, String path, String uploaddari, String kategori){
        this.nama = nama;
        this.size = size;
        this.path = path;
        this.uploaddari = uploaddari;
        this.kategori = kategori;
    }

    public static void deleteAllFileAttachment(){
        new Delete().from(LocalFileAttachment.class).execute();
    }

    public static void deleteallSection(String uploaddari){
        new Delete().from(LocalFileAttachment.class).where("uploaddari =?", uploaddari).execute();

    }

    public static void  deletebySize(String size){
        // Size is compared as text, and every row with that exact size string is removed, not just
        // one file.
        new Delete().from(LocalFileAttachment.class).where("size =?", size).execute();
    }

    public static List<LocalFileAttachment> getAllAttachment(String uploaddari, String kategori){
        return new Select().from(LocalFileAttachment.class).where("uploaddari =?", uploaddari).where("kategori =?", kategori).execute();
    }

    public static List<LocalFileAttachment> getAtachmentIzin(String uploaddari){
        // Unlike getAllAttachment, this ignores kategori and returns every attachment saved for
        // the given uploaddari.
        return new Select().from(LocalFileAttachment.class).where("uploaddari =?", uploaddari).execute();
    }

    public static LocalFileAttachment findByPath(String path){
        // Returns null when no row has this path, or the first one if several share it.
        return new Select().from(LocalFileAttachment.class).where("path =?", path).executeSingle();
    }


    public String getKategori() {
        return kategori;
    }

    public String getNama() {
        return nama;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getUploaddari() {
        return uploaddari;
    }

    public static void deletebyId(Long id) {
        // Matches the Id column that Model adds to each table, since SQLite compares column names
        // without regard to case; as Id is the primary key, at most one row is removed.
        new Delete().from(LocalFileAttachment.class).where("id= "+id).execute();
    }
}
