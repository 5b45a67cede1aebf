/*
 * Holds a login reply parsed by Gson, and adds static helpers that keep a token, a device id, a
 * username and two display flags in SharedPreferences. Each value lives in its own private
 * preferences file, named after its key constant. So the get, set and remove helpers for one value
 * must use the same constant for both the file and the key. Setters and removers write
 * synchronously with commit, so a later get on the same thread sees the change. Getters return the
 * empty default when nothing was stored or after a remove.
 */
package com.quateren.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

public class ModelResponLogin {
    @SerializedName("data")
    public ModelResponLogin.Data data;
    @SerializedName("error")
    public Boolean error;
    @SerializedName("error_message")
    public String errorMessage;

    /**
     * Each constant serves both as the preferences file name and as the key inside that file.
     */
    public static final String USERSEKOLAH = "sekolhausername";
    public static final String TAMPILLAIN = "tampillain";
    public static final String TAMPILSPP = "tampilspp";
    public static final String DEVICE_ID = "device_id";
    public static final String PREFS_TOKEN = "token";
    /**
     * Has no SerializedName, so Gson fills it only from a top-level key spelled exactly device_id;
     * the static helpers below neither read nor write it.
     */
    public String device_id;

    /**
     * Payload of the reply; Gson leaves it null when the JSON has no data object.
     */
    public class Data {

        @SerializedName("device_id")
        public String deviceId;
        @SerializedName("token")
        public String token;
        @SerializedName("status")
        public String status;

    }

    /**
     * Returns the empty default when no token was saved or after removeToken.
     */
    public static String getToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE);
        return settings.getString(PREFS_TOKEN, "");
    }

    //Menyimpan data String  tokenbaru
    public static void setToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(PREFS_TOKEN, token);
        // Commit writes before returning; its boolean result is not checked.
        editor.commit();
    }

    //Menghapus data
    public static void removeToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_TOKEN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes only the key, so getToken falls back to the empty default afterwards.
        editor.remove(PREFS_TOKEN);
        editor.commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        return settings.getString(DEVICE_ID, "");
    }

    //Menyimpan data String device id
    public static void setDeviceId(Context context, String id_device) {
        SharedPreferences settings = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DEVICE_ID, id_device);
        editor.commit();
    }

    //Menghapus data
    public static void removeDevice(Context context) {
        SharedPreferences settings = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(DEVICE_ID);
        editor.commit();
    }

    /**
     * Stored under USERSEKOLAH; it is read back by getUsersekolah and cleared by
     * removeUserSekolha.
     */
    public static void setUsernameSekola(Context context, String username) {
        SharedPreferences settings = context.getSharedPreferences(USERSEKOLAH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERSEKOLAH, username);
        editor.commit();
    }

    public static String getUsersekolah(Context context){
        SharedPreferences settings = context.getSharedPreferences(USERSEKOLAH, Context.MODE_PRIVATE);
        return settings.getString(USERSEKOLAH, "");
    }

    public static void removeUserSekolha(Context context){
        SharedPreferences settings = context.getSharedPreferences(USERSEKOLAH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(USERSEKOLAH);
        editor.commit();
    }

    /**
     * Stores the string exactly as given; getTampilLain returns it unchanged, or the empty default
     * when it is absent.
     */
    public static void setTampilLain(Context context, String tampil){
        SharedPreferences settings = context.getSharedPreferences(TAMPILLAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TAMPILLAIN, tampil);
        editor.commit();
    }
    public static String getTampilLain(Context context){
        SharedPreferences settings = context.getSharedPreferences(TAMPILLAIN, Context.MODE_PRIVATE);
        return settings.getString(TAMPILLAIN, "");
    }

    public static void removeTampilLain(Context context){
        SharedPreferences settings = context.getSharedPreferences(TAMPILLAIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(TAMPILLAIN);
        editor.commit();
    }

    /**
     * Same pattern as setTampilLain, but kept in the separate TAMPILSPP file.
     */
    public static void setTampilSpp(Context context, String tampil){
        SharedPreferences settings = context.getSharedPreferences(TAMPILSPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TAMPILSPP, tampil);
        editor.commit();
    }

    public static String getTampilSpp(Context context){
        SharedPreferences settings = context.getSharedPreferences(TAMPILSPP, Context.MODE_PRIVATE);
        return settings.getString(TAMPILSPP, "");
    }

    public static void removeTampilSpp(Context context){
        SharedPreferences settings = context.getSharedPreferences(TAMPILSPP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(TAMPILSPP);
        editor.commit();
    }

}
