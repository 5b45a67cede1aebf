/*
 * Stores live chat messages in the ActiveAndroid table LocalLiveChat and provides static queries
 * over it. Each row carries its text, time, kategori and a unix key. The unix value also marks a
 * row's state, because the queries separate rows whose unix contains 'gagal' or 'kosong' from the
 * rest. For each kategori value from 1 to 4 there are three queries: all rows, rows without those
 * markers, and rows marked 'gagal'. Each is ordered by waktu ascending, and editPesan rewrites a
 * row's unix, which can move it between those groups.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "LocalLiveChat")
public class LocalLiveChat extends Model {

    /**
     * The waktu ASC and DESC sorts compare text, so they give time order only for zero-padded
     * values in a fixed pattern like this one; for example '...09:59:00' sorts before
     * '...10:00:00'.
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd HH:mm:ss";
    /**
     * These flags are text, not booleans, so compare them with String.equals, e.g.
     * "1".equals(value).
     */
    public static final String IS_ME = "1";
    public static final String IS_ADMIN = "0";

    /**
     * ActiveAndroid builds instances through this public no-argument constructor when it loads
     * rows.
     */
    public LocalLiveChat() {
    }
    /**
     * Builds an unsaved row; it reaches the table only when save(), inherited from Model, is
     * called.
     */
    public LocalLiveChat(String pesan, String waktu, String keAdmin, String baca, String kategori, String pengirim,String me, String unix, String url, Integer type, Integer status,String title) {

        this.pesan = pesan;
        this.waktu = waktu;
        this.keAdmin = keAdmin;
        this.baca = baca;
        this.kategori = kategori;
        this.pengirim = pengirim;
        this.me = me;
        this.unix = unix;
        this.url = url;
        this.type = type;
        this.status = status;
        this.title = title;

    }

    @Column(name = "pesan")
    public String pesan;
    @Column(name = "waktu")
    public String waktu;
    @Column(name = "keadmin")
    public String keAdmin;
    @Column(name = "baca")
    public String baca;
    @Column(name = "kategori")
    public String kategori;
    @Column(name = "pengirim")
    public String pengirim;
    @Column(name = "me")
    public String me;
    @Column(name = "unix")
    public String unix;
    @Column(name = "url")
    public String url;
    @Column(name = "type")
    public Integer type;
    @Column(name = "status")
    public Integer status;
    /**
     * The Java field title maps to the column named tittle, so any raw query string must use
     * tittle.
     */
    @Column(name = "tittle")
    public String title;

    public String getPesan() {
        return pesan;
    }

    public String getWaktu() {
        return waktu;
    }

    public String getKeAdmin() {
        return keAdmin;
    }

    public String getBaca() {
        return baca;
    }

    public String getKategori() {
        return kategori;
    }

    public String getPengirim() {
        return pengirim;
    }

    public String getMe() {
        return me;
    }

    public String getUnix() {
        return unix;
    }

    public String getUrl() {
        return url;
    }

    public Integer getType() {
        return type;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns every stored message with no ORDER BY, so the order is not fixed.
     */
    public static List<LocalLiveChat> getallPesan() {
        return new Select()
                .from(LocalLiveChat.class)
                .execute();
    }

    /**
     * field is spliced into the SQL text as a column name and value is bound to the placeholder,
     * so field must name an existing column such as unix or pesan. executeSingle gives one
     * matching row, or null when none matches.
     */
    public static LocalLiveChat selectField(String field, String value) {
        return new Select()
                .from(LocalLiveChat.class)
                .where(field + " = ?", value)
                .executeSingle();
    }
    /**
     * Looks up a message by unix within one kategori; if several rows match, only one comes back.
     */
    public static LocalLiveChat findByunixDi(String unix, String kategori){
        return new Select()
                .from(LocalLiveChat.class)
                .where("unix = ? ", unix)
                .where("kategori = ? ", kategori)
                .executeSingle();
    }
    /**
     * Works like findByunixDi but also requires keadmin to equal keAdmin.
     */
    public static LocalLiveChat findByUnixAndAdmin(String unix,String kategori,String keAdmin){
        return new Select()
                .from(LocalLiveChat.class)
                .where("unix = ?",unix)
                .where("kategori =?",kategori)
                .where("keadmin =?",keAdmin)
                .executeSingle();
    }
    /**
     * Changes the unix value from unix to editUnix, using where conditions on kategori and the old
     * unix. For example, changing a kategori 1 unix that contains 'gagal' to one without it moves
     * the row from gagalAdmin's result into getAdmin's.
     */
    public static void editPesan(String unix,String editUnix, String tipe) {
        new Update(LocalLiveChat.class)
                .set("unix =?", editUnix)
                .where("kategori =?", tipe)
                .where("unix =?",unix)
                .execute();

    }
    /**
     * Targets rows whose type column is NULL, such as rows saved through the no-argument
     * constructor without setting type.
     */
    public static LocalLiveChat deleteNull(){
        return new Delete()
                .from(LocalLiveChat.class)
                .where("type is null")
                .executeSingle();

    }
    /**
     * Targets rows by unix in every kategori, not in a single one.
     */
    public static LocalLiveChat deleteByunix(String unix) {
        return new Delete()
                .from(LocalLiveChat.class)
                .where("unix = ?", unix)
                .executeSingle();
    }
    /**
     * Removes every row in the table.
     */
    public static void deleteMessage(){
        new Delete()
                .from(LocalLiveChat.class)
                .execute();
    }
    //get pesan setiap client
    public static List<LocalLiveChat> getPesanAdministrasi(){
        // kategori is compared with the bare number 1 while the column holds text; SQLite applies
        // the column's text affinity, so the comparison is against '1'.
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  1")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same query as getPesanAdministrasi, for kategori 2.
     */
    public static List<LocalLiveChat> getPesanKeuangan(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  2")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same query as getPesanAdministrasi, for kategori 3.
     */
    public static List<LocalLiveChat> getPesanWaliKelas(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  3")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same query as getPesanAdministrasi, for kategori 4.
     */
    public static List<LocalLiveChat> getPesanGroup(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  4")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Keeps kategori 1 rows whose unix contains neither 'kosong' nor 'gagal'. The % on both sides
     * matches the word anywhere, so 'x-gagal-1' is dropped. A row with a NULL unix is also
     * dropped, because NOT LIKE on NULL is not true.
     */
    public static List<LocalLiveChat> getAdmin(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  1")
                .where("((unix NOT LIKE '%kosong%') AND (unix NOT LIKE '%gagal%'))")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same filter as getAdmin, for kategori 2.
     */
    public static List<LocalLiveChat> getKeuangan(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  2")
                .where("(unix NOT LIKE '%kosong%' AND  unix NOT LIKE '%gagal%' )")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same filter as getAdmin, for kategori 3.
     */
    public static List<LocalLiveChat> getKelas(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  3")
                .where("(unix NOT LIKE '%kosong%' AND  unix NOT LIKE '%gagal%' )")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same filter as getAdmin, for kategori 4.
     */
    public static List<LocalLiveChat> getGroup(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  4")
                .where("(unix NOT LIKE '%kosong%' AND  unix NOT LIKE '%gagal%' )")
                .orderBy("waktu ASC")
                .execute();
    }
    //pesan yang gagal terkirim dan di simpan di local
    public static List<LocalLiveChat> gagalAdmin(){
        // Returns kategori 1 rows whose unix contains 'gagal'. Rows whose unix contains 'kosong'
        // but not 'gagal', and rows with a NULL unix, appear neither here nor in getAdmin.
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  1")
                .where("unix LIKE '%gagal%'")
                .orderBy("waktu ASC")
                .execute();
    }

    /**
     * Same as gagalAdmin, for kategori 4.
     */
    public static List<LocalLiveChat> gagalGroup(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  4")
                .where("unix LIKE '%gagal%'")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same as gagalAdmin, for kategori 2.
     */
    public static List<LocalLiveChat> gagalKeuangan(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  2")
                .where("unix LIKE '%gagal%'")
                .orderBy("waktu ASC")
                .execute();
    }
    /**
     * Same as gagalAdmin, for kategori 3.
     */
    public static List<LocalLiveChat> gagalKelas(){
        return new Select()
                .from(LocalLiveChat.class)
                .where(" kategori =  3")
                .where("unix LIKE '%gagal%'")
                .orderBy("waktu ASC")
                .execute();
    }
}
