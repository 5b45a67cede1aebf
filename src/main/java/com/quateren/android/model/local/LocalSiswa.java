/*
 * Persists student records in the LocalSiswa table, each tied by its baseurl column to the server
 * it came from, and offers static queries over them. Rows are looked up by nis, userId, token or
 * aktif, often together with baseurl. Removal can take two steps: the editStatus methods set
 * status to "0", cariSiswaHapus lists those rows, and deleteSiswabyStatus deletes them. The other
 * delete methods remove matching rows at once.
 */
package com.quateren.android.model.local;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

@Table(name = "LocalSiswa")
public class LocalSiswa extends Model {

    @Column(name = "name")
    public String name;
    @Column(name = "nis")
    public String nis;
    @Column(name = "jenisKelamin")
    public String jenisKelamin;
    @Column(name = "kelas")
    public String kelas;
    @Column(name = "token")
    public String token;
    @Column(name = "foto")
    public String foto;
    @Column(name = "baseurl")
    public String  baseurl;
    @Column(name = "aktif")
    public String  aktif;
    @Column(name = "userId")
    public String  userId;
    @Column(name = "status")
    public String  status;


    public LocalSiswa() {
        super();
    }

    /**
     * Only sets fields; the row reaches the database once save(), inherited from Model, is called.
     */
    public LocalSiswa(String name, String nis, String jenisKelamin, String kelas, String token, String foto, String baseurl, String aktif, String userId, String status) {
        this.name = name;
        this.nis = nis;
        this.jenisKelamin = jenisKelamin;
        this.kelas = kelas;
        this.token = token;
        this.foto = foto;
        this.baseurl = baseurl;
        this.aktif = aktif;
        this.userId = userId;
        this.status = status;
    }

    public String getAktif() {
        return aktif;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public String getFoto() {
        return foto;
    }

    public String getJenisKelamin() {
        return jenisKelamin;
    }

    public String getKelas() {
        return kelas;
    }

    public String getName() {
        return name;
    }

    public String getNis() {
        return nis;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
    public String getStatus() {
        return status;
    }

    /**
     * nis and baseurl are passed as bound '?' arguments rather than joined into the SQL text.
     */
    public static void deleteSiswabyNis(String nis, String baseurl) {
        new Delete()
                .from(LocalSiswa.class)
                .where("nis =?", nis)
                .where("baseurl =?", baseurl)
                .execute();
    }

    /**
     * Removes every row whose status is the text "0", the mark the editStatus methods set; rows
     * with null or any other status stay.
     */
    public static void deleteSiswabyStatus() {
        new Delete()
                .from(LocalSiswa.class)
                .where("status =?", "0")
                .execute();
    }
    public static void deleteSiswabytoken(String token) {
        new Delete()
                .from(LocalSiswa.class)
                .where("token =?", token)
                .execute();
    }

    public static void deleteSiswabyUserId(String userId, String baseurl) {
        new Delete()
                .from(LocalSiswa.class)
                .where("userId =?", userId)
                .where("baseurl =?", baseurl)
                .execute();
    }


    /**
     * Marks rows with status "0" instead of deleting them, so they still appear in getAllsiswa
     * until deleteSiswabyStatus runs.
     */
    public static void editStatusSiswabyUserID(String userId, String baseurl) {
        new Update(LocalSiswa.class)
                .set("status =?", "0")
                .where("userId =?", userId)
                .where("baseurl =?", baseurl)
                .execute();
    }

    public static void editStatusSiswabyUserToken(String token, String baseurl) {
        new Update(LocalSiswa.class)
                .set("status =?", "0")
                .where("token =?", token)
                .execute();
    }

    public static void editStatusSiswabyNis(String nis, String baseurl) {
        new Update(LocalSiswa.class)
                .set("status =?", "0")
                .where("nis =?", nis)
                .where("baseurl =?", baseurl)
                .execute();
    }

    /**
     * Orders by name descending, so rows named Ani and Budi come back as Budi, then Ani.
     */
    public static List<LocalSiswa> getAllsiswa() {
        return new Select()
                .from(LocalSiswa.class)
                .orderBy("name DESC")
                .execute();
    }
    /**
     * Lists the rows marked with status "0", which are the same rows deleteSiswabyStatus would
     * delete.
     */
    public static List<LocalSiswa> cariSiswaHapus() {
        return new Select()
                .from(LocalSiswa.class)
                .where("status =?", "0")
                .execute();
    }
    /**
     * Filters on nis alone, so when the same nis is stored under several baseurl values it returns
     * whichever row the query meets first, or null when none match.
     */
    public static LocalSiswa findBynim(String nim) {
        return new Select()
                .from(LocalSiswa.class)
                .where("nis =?", nim)
                .executeSingle();
    }
    public static LocalSiswa finduserId(String userId) {
        return new Select()
                .from(LocalSiswa.class)
                .where("userId =?", userId)
                .executeSingle();
    }

    public static LocalSiswa findByuserIdAndBaseUrl(String userId,String baseurl) {
        return new Select()
                .from(LocalSiswa.class)
                .where("userId =?", userId)
                .where("baseurl =?", baseurl)
                .executeSingle();
    }
    public static LocalSiswa findBynimAndBaseUrl(String nis,String baseurl) {
        return new Select()
                .from(LocalSiswa.class)
                .where("nis =?", nis)
                .where("baseurl =?", baseurl)
                .executeSingle();
    }

    public static LocalSiswa findByTokenUrl(String token,String baseurl) {
        return new Select()
                .from(LocalSiswa.class)
                .where("token =?", token)
                .where("baseurl =?", baseurl)
                .executeSingle();
    }

    public static LocalSiswa findByaktif(String aktif) {
        return new Select()
                .from(LocalSiswa.class)
                .where("aktif = ?",aktif)
                .executeSingle();
    }
    /**
     * Field names are joined into the clause text while only the values are bound.
     * selectsiswasama("nis", "123", "baseurl", "b") builds nis=? AND baseurl=? with arguments 123
     * and b, so both field names must be columns of this table.
     */
    public static LocalSiswa selectsiswasama(String field1,String value1, String field2, String value2) {
        return new Select()
                .from(LocalSiswa.class)
                .where(field1 + "=? AND " + field2 + "=?", value1, value2)
                .executeSingle();
    }
    /**
     * Prefixing an empty string turns the condition into text, so a null condition is bound as the
     * word null and matches only rows holding that text.
     */
    public static LocalSiswa selectField(String field, String conditions) {
        return new Select()
                .from(LocalSiswa.class)
                .where(field+"= ?", "" + conditions)
                .executeSingle();
    }

    /**
     * Clears the whole table regardless of baseurl or status.
     */
    public static void deleteAllSiswa() {
        new Delete().from(LocalSiswa.class).execute();  // hapus semua entri
    }

}
