/*
 * Groups app-wide helpers behind one lazily created instance that keeps no state of its own; every
 * call reaches the application context through the app component. The session methods pick a
 * stored pupil, rewrite the token and base-URL preferences, wipe the pupil tables and restart at
 * Home3Activity or the login screen. The file helpers write into the app's Edupongo folders and
 * queue LocalFileAttachment rows, which submitPerizinan and sendAttachment later upload. Results
 * come back as EventBus MutableText events or local broadcasts, and showNotification raises a
 * local notification.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.google.android.material.snackbar.Snackbar;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.AppConfig;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.ModelLatesVer;
import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.ModelResponSentChat;
import com.quateren.android.model.ResponPostIzin;
import com.quateren.android.model.local.*;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.service.SelfNotification;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.splashScreen.SplashScreenActivity2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The app's shared helper (one instance, getInstance()): network state, toasts and snackbars, error
 * logs to the school's server, the stored-pupil session switches, local data wipes, dates, files
 * and attachments, uploads that outlive their screen, and local notifications.
 */
public class EduHelper {

    private static final String TAG = "EduHelper";
    /**
     * This is the action of the local broadcast that tells chat screens to reload; the extra under
     * messageKey says what changed.
     */
    private static final String REQUEST_PROCESSED = "com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED";
    /**
     * Indexed by month number minus one; MONTH is the English list used when languageKey is 1.
     */
    private static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};
    private static final String[] MONTH = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * Every table that belongs to the signed-in pupil; LocalSiswa (the stored pupils) and
     * LocalUpdate (the app version) are kept by clearLocalData.
     */
    private static final List<Class<? extends Model>> PUPIL_TABLES = new ArrayList<>();

    static {
        // asSubclass checks at class load that each entry is a Model, so a non-Model class here
        // stops EduHelper from initialising. A table left out of this list keeps the old pupil's
        // rows after a switch.
        Class<?>[] tables = {LocalAbsenHariini.class, LocalAbsensi.class, LocalBatas.class, LocalBiayaLain.class,
                LocalBio.class, LocalConfigSpp.class, LocalContact.class, LocalDaftarBulan.class,
                LocalFileAttachment.class, LocalFitur.class, LocalHari.class, LocalHariJadwal.class,
                LocalHariLibur.class, LocalHariLiburMingguan.class, LocalJadwalAll.class, LocalListMinggu.class,
                LocalLiveChat.class, LocalMessage.class, LocalNilaiUjian.class, LocalPengumuman.class,
                LocalPenting.class, LocalPerizinan.class, LocalPresensi.class, LocalProfileSekolah.class,
                LocalRanking.class, LocalSPP.class, LocalSekolah.class, LocalSppBulanIni.class,
                LocalTahunAjaran.class, LocalTempalteRapor.class};
        for (Class<?> table : tables) {
            PUPIL_TABLES.add(table.asSubclass(Model.class));
        }
    }

    private static EduHelper instance;

    private EduHelper() {
    }

    /**
     * Synchronized so that two threads calling at the same first moment do not create two
     * instances; because the helper has no instance fields, a second one would behave the same
     * anyway.
     */
    public static synchronized EduHelper getInstance() {
        if (instance == null) {
            instance = new EduHelper();
        }
        return instance;
    }

    private static Context context() {
        // The context is looked up on every call rather than stored, so the helper holds on to no
        // screen's context.
        return EduPongoApplication.getAppComponent().getContext();
    }

    // --- Network, messages, logs ---

    public boolean isNetworkAvailable() {
        // No connectivity service and no active network both count as offline, and a network that
        // exists but is not connected also gives false.
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The toast is returned without being shown, so callers can adjust it before calling show().
     */
    public Toast makeToast(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public Snackbar showSnackbar(View view, String message) {
        return Snackbar.make(view, message, Snackbar.LENGTH_LONG);
    }

    public boolean isBlank(String text) {
        // Whitespace-only text counts as blank, so "  " is treated the same as null.
        return text == null || text.trim().isEmpty();
    }

    /**
     * Sends an error to the school's log endpoint (lain/android-log) in the background: url = the
     * school's base URL, code = the pupil's NIS, msg = "where: message". A failure is only logged here.
     */
    public void sendLog(String message, String nis, String where) {
        // The message is logged locally first, so it is kept in logcat even when sending fails.
        Log.w(TAG, where + ": " + message);
        try {
            // The subscription is neither kept nor disposed, so the request runs to its end. A
            // RuntimeException thrown while building the request is caught below and handled like
            // a failed send.
            EduPongoApplication.from(context()).getBaseApi()
                    .getlog(Prefs.getString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl), nis, where + ": " + message)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ModelLatesVer>() {
                        @Override
                        public void onNext(ModelLatesVer value) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.w(TAG, "log not sent: " + e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (RuntimeException e) {
            Log.w(TAG, "log not sent: " + e);
        }
    }

    /**
     * Analytics event. No analytics service is part of the app, so the event is only logged.
     */
    public void logEvent(String name) {
        Log.i(TAG, "event " + name);
    }

    /**
     * Analytics screen view; only logged, like logEvent.
     */
    public void trackScreen(String name) {
        Log.i(TAG, "screen " + name);
    }

    // --- Session: stored pupils ---

    /**
     * Called once the school has refused a stored pupil (the callers mark it status "0" first): the
     * refused pupils are removed, then the pupil given by id (NIS, user id or token) under baseUrl,
     * else the active one, else the first stored one is opened in Home3Activity, which reloads its
     * data ("forcelogout"); with no pupil left the app returns to the login screen.
     */
    public void restoreSession(Activity activity, String id, String baseUrl) {
        openStoredStudent(activity, id, baseUrl);
    }

    /**
     * Used when no pupil is active: the first stored pupil is opened, or login when none is left.
     */
    public void checkSavedStudents() {
        openStoredStudent(context(), null, null);
    }

    /**
     * A screen that needs an active pupil calls this on resume; without one the stored pupils are
     * checked as in checkSavedStudents.
     */
    public void logoutIfNoStudent(FragmentActivity activity) {
        // Only the "on" flag is checked here; no token or base URL is compared.
        if (LocalSiswa.findByaktif("on") == null) {
            openStoredStudent(activity == null ? context() : activity, null, null);
        }
    }

    private void openStoredStudent(Context from, String id, String baseUrl) {
        // Refused pupils are deleted first, so neither the lookups nor the fallback list can pick
        // one.
        LocalSiswa.deleteSiswabyStatus();
        LocalSiswa siswa = null;
        // The id is tried as a NIS, then as a user id, then as a token, each bound to the same
        // base URL. This step is skipped unless both id and baseUrl are given.
        if (id != null && baseUrl != null) {
            siswa = LocalSiswa.findBynimAndBaseUrl(id, baseUrl);
            if (siswa == null) siswa = LocalSiswa.findByuserIdAndBaseUrl(id, baseUrl);
            if (siswa == null) siswa = LocalSiswa.findByTokenUrl(id, baseUrl);
        }
        if (siswa == null) siswa = LocalSiswa.findByaktif("on");
        List<LocalSiswa> all = LocalSiswa.getAllsiswa();
        // The list is read after the deletion, so all holds only the pupils that remain.
        if (siswa == null && all != null && all.size() > 0) siswa = all.get(0);

        Intent intent;
        // With no pupil left, the session preferences go back to the default base URL with an
        // empty token, and every pupil table is wiped before login opens.
        if (siswa == null) {
            Prefs.remove(PreferenceKeys.lastUnixKey);
            Prefs.remove(PreferenceKeys.unixKey);
            Prefs.putString(PreferenceKeys.tokenKey, "");
            Prefs.putString(PreferenceKeys.baseUrlKey, AppConfig.baseUrl);
            Prefs.putInt(PreferenceKeys.keyNotifKey, 0);
            ModelResponLogin.removeToken(context());
            ModelResponLogin.removeUserSekolha(context());
            clearLocalData();
            intent = new Intent(from, LoginActivity2.class);
        } else {
            // Any other pupil still marked "on" is switched off, so exactly one stored pupil is
            // active afterwards.
            for (LocalSiswa other : all) {
                if ("on".equals(other.aktif) && !other.getId().equals(siswa.getId())) {
                    other.aktif = "off";
                    other.save();
                }
            }
            siswa.aktif = "on";
            siswa.save();
            // The fixed API suffix is cut from the base URL, then everything up to and including
            // "//" is dropped. What remains is the part before the suffix, stored as the school
            // name in schoolUserKey.
            String school = siswa.getBaseurl().replace(".schoolapp.example/api/", "");
            school = school.substring(school.indexOf("//") + 2);
            // The stored unix markers belong to the previous pupil, so they are removed in both
            // branches before the new token and base URL are written.
            Prefs.remove(PreferenceKeys.lastUnixKey);
            Prefs.remove(PreferenceKeys.unixKey);
            Prefs.putString(PreferenceKeys.tokenKey, siswa.getToken());
            Prefs.putString(PreferenceKeys.baseUrlKey, siswa.getBaseurl());
            Prefs.putString(PreferenceKeys.schoolUserKey, school);
            Prefs.putInt(PreferenceKeys.keyNotifKey, 0);
            ModelResponLogin.setToken(context(), siswa.getToken());
            ModelResponLogin.setUsernameSekola(context(), school);
            // The wipe runs after the preferences are written, so the API rebuilt by
            // clearLocalData uses the new base URL.
            clearLocalData();
            intent = new Intent(from, Home3Activity.class);
            intent.putExtra("forcelogout", "force_logout");
        }
        // NEW_TASK is needed because from may be the application context, as it is when called
        // from checkSavedStudents; CLEAR_TOP drops any screens above an existing instance of the
        // target.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * Empties every table of the signed-in pupil and drops the cached API, so the next call is
     * built for the base URL now stored.
     */
    public void clearLocalData() {
        for (Class<? extends Model> table : PUPIL_TABLES) {
            new Delete().from(table).execute();
        }
        EduPongoApplication.from(context()).resetBaseApi();
    }

    /**
     * Forgets everything (all pupils, preferences, tokens) and starts the app again from its
     * launcher screen.
     */
    public void clearAllDataAndRestart() {
        clearLocalData();
        // LocalSiswa and LocalUpdate, which clearLocalData keeps, are emptied here as well.
        new Delete().from(LocalSiswa.class).execute();
        new Delete().from(LocalUpdate.class).execute();
        // Prefs.clear returns an editor, and apply writes the cleared preferences in the
        // background.
        Prefs.clear().apply();
        ModelResponLogin.removeToken(context());
        ModelResponLogin.removeUserSekolha(context());
        Intent intent = new Intent(context(), SplashScreenActivity2.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so no earlier screen remains
        // under the splash screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context().startActivity(intent);
    }

    /**
     * After a successful login: starts the overdue-tuition job for today (BULAN 1-12, HARI day of
     * month).
     */
    public void onLoggedIn() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1.
        context().startService(new Intent(context(), SelfNotification.class)
                .putExtra("BULAN", today.get(Calendar.MONTH) + 1).putExtra("HARI", today.get(Calendar.DAY_OF_MONTH)));
    }

    // --- Dates ---

    public String getCurrentMonthNumber() {
        // Calendar.MONTH is zero-based, so in March this returns "3", not "03".
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    public String getCurrentMonthName() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // The same zero-based month indexes both arrays, so 0 gives January or Januari.
        return Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? MONTH[month] : BULAN[month];
    }

    /**
     * "03" gives "Maret"; a value that is not a month number is returned as it is.
     */
    public String translateMonthToIndonesian(String month) {
        try {
            // A number outside 1 to 12 overflows the array, a non-number fails to parse and null
            // fails on trim. Each of these RuntimeExceptions returns the input unchanged, so "13"
            // stays "13".
            return BULAN[Integer.parseInt(month.trim()) - 1];
        } catch (RuntimeException e) {
            return month;
        }
    }

    /**
     * True when the date ("yyyy-MM-dd", optionally followed by a time) is today.
     */
    public boolean isToday(String date) {
        // Today's date is formatted in the device's time zone and compared as a prefix, so any
        // time part after the date is ignored.
        return date != null && date.startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    /**
     * Label for a "yyyy-MM-dd HH:mm:ss" time: "HH:mm" today, "dd <month> yyyy" before; "" for no time.
     */
    public String formatDateLabel(String time) {
        if (isBlank(time)) {
            return "";
        }
        if (isToday(time)) {
            // Characters 11 to 15 hold HH:mm, so "... 14:30:00" gives "14:30"; a value for today
            // that is too short to hold a time gives "" instead of failing.
            return time.length() >= 16 ? time.substring(11, 16) : "";
        }
        // Only the first ten characters are split on "-". An earlier value with month part "03"
        // and day "05" becomes "05 Maret" followed by its year, always with the Indonesian month;
        // a date without three parts is returned as it is.
        String[] part = time.substring(0, Math.min(10, time.length())).split("-");
        if (part.length < 3) {
            return time;
        }
        return part[2] + " " + translateMonthToIndonesian(part[1]) + " " + part[0];
    }

    public String generateRandomId() {
        // The result is a random UUID without its dashes, which is 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Digits of a NIS or user id, as a number string that notification ids are built from: at most
     * the last eight digits, so the id plus its category offset fits an int; "0" without digits.
     */
    public static String toNumericId(String id) {
        // For "12.345-678901" the digits are "12345678901", and keeping the last eight gives
        // "45678901". The largest result, 99999999, plus an offset of 7 stays well below the int
        // limit.
        String digits = id == null ? "" : id.replaceAll("[^0-9]", "");
        if (digits.length() > 8) {
            digits = digits.substring(digits.length() - 8);
        }
        return digits.isEmpty() ? "0" : digits;
    }

    /**
     * A plain coloured shape (shape 1 = oval) for icon backgrounds.
     */
    public static Drawable createShapeDrawable(int colorRes, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        // shape is passed straight to setShape, so GradientDrawable's own constants apply: 0 is a
        // rectangle and 1 an oval.
        drawable.setShape(shape);
        drawable.setColor(ContextCompat.getColor(context(), colorRes));
        return drawable;
    }

    // --- Files ---

    /**
     * The app's folder ".../Edupongo/<name>" in its files area, created when missing.
     */
    public File getEdupongoFolder(String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        File base = context().getExternalFilesDir(null);
        File folder = new File(base != null ? base : context().getFilesDir(), "Edupongo" + File.separator + name);
        // The mkdirs result is not checked; a folder that already exists is fine.
        folder.mkdirs();
        return folder;
    }

    /**
     * An empty file for the camera to write into, reachable through the app's FileProvider.
     */
    public File createImageFile() throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // createTempFile inserts a unique number between prefix and suffix, so two photos taken in
        // the same second do not collide.
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", getEdupongoFolder("Camera"));
    }

    /**
     * Decodes a picture at most about 1280 pixels on its longer side; null when it is no picture.
     */
    public Bitmap decodeScaledBitmap(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only reads the size. The sample then doubles until the longer side
        // divided by it is at most 1280, so a 4000 by 3000 photo stops at 4 and decodes to about
        // 1000 by 750. A file that is not a picture leaves the size unset, so the loop stops at 1
        // and the second decode returns null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Stores a camera photo as a JPEG in "Edupongo Image" and queues it as an attachment of
     * section ("izin" or "chat"); the caller may delete the photo afterwards.
     */
    public void handleCameraImage(File photo, String source, String section) {
        Bitmap bitmap = decodeScaledBitmap(photo);
        if (bitmap == null) {
            return;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The name comes from source and the current second, so two photos from one source within
        // the same second overwrite each other.
        File out = new File(getEdupongoFolder("Edupongo Image"), source + "_" + stamp + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // JPEG quality is 80 of 100. The try closes the stream before saveAttachment reads the
            // file's length.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            Log.w(TAG, "photo not stored: " + e);
            return;
        }
        saveAttachment(out.getName(), out, section);
    }

    /**
     * A picked file that already lies in the app's folder: queued as an attachment of section.
     */
    public void saveFileFromUri(String name, Uri uri, String section) {
        String path = getFilePath(context(), uri);
        // When no path can be found, the Uri's own path is used as the file path.
        saveAttachment(name, new File(path != null ? path : uri.getPath()), section);
    }

    /**
     * A picked file from elsewhere: copied into "Edupongo Image" (pictures) or "Edupongo Document"
     * and queued as an attachment of section.
     */
    public void saveDocument(String name, Uri uri, String section) throws IOException {
        // Only the last part of name is kept, so a name that carries folders still lands inside
        // the Edupongo folder; a file with the same name is overwritten.
        String fileName = new File(name).getName();
        File out = new File(getEdupongoFolder(isImage(fileName) ? "Edupongo Image" : "Edupongo Document"), fileName);
        try (InputStream is = context().getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (is == null) {
                throw new IOException("Cannot read " + uri);
            }
            copy(is, os);
        }
        // Reached only when the copy succeeded, since an IOException leaves the method before the
        // attachment is queued.
        saveAttachment(fileName, out, section);
    }

    private void saveAttachment(String name, File file, String section) {
        // The size is whole kilobytes by integer division, so 1500 bytes gives "1" and anything
        // under 1024 bytes gives "0". The category is the chat last opened under
        // messageCategoryKey, or "0" when none was.
        new LocalFileAttachment(name, String.valueOf(file.length() / 1024), file.getAbsolutePath(), section,
                Prefs.getString(PreferenceKeys.messageCategoryKey, "0")).save();
        // The event is sticky, so a screen that subscribes later still receives the latest section
        // that changed.
        EventBus.getDefault().postSticky(new MutableText(section));
    }

    /**
     * The file path behind a file: or content: Uri, or null when there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                // A missing cursor, an empty result or a provider without the DATA column gives
                // null, as does any scheme other than file and content.
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "no path for " + uri + ": " + e);
            }
        }
        return null;
    }

    /**
     * Writes a downloaded file (type "1" picture, else document) into the app's folder, then
     * tells the screen that asked (source): "tiperapor" gets the "tiperaporopen" broadcast (it opens
     * the file in a viewer), any other source "renderPdf" (it shows the file itself); both carry
     * "path". Runs on the caller's (background) thread.
     */
    public void saveResponseToFile(ResponseBody body, String type, String fileName, boolean open, String source) {
        // Type "1" goes to "Edupongo Image" and any other type to "Edupongo Document". Only the
        // last part of fileName is used, and an existing file is overwritten.
        File out = new File(getEdupongoFolder(type.equals("1") ? "Edupongo Image" : "Edupongo Document"), new File(fileName).getName());
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(out)) {
            copy(is, os);
        } catch (IOException e) {
            Log.w(TAG, "file not stored: " + e);
            // When the write fails, no broadcast is sent.
            return;
        }
        // The action depends only on open: raporTypeOpenKey when it is true, "renderPdf" when it
        // is false. RaporFragment only takes a "renderPdf" whose file name starts with
        // "Semester<n> ", so fileName decides which page draws the file.
        Intent intent = new Intent(open ? PreferenceKeys.raporTypeOpenKey : "renderPdf");
        intent.putExtra("path", out.getAbsolutePath());
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    /**
     * Opens a stored file in the app that shows its type, through the FileProvider
     * "com.quateren.android.provider".
     */
    public void openFile(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        // The lowercased extension after the last dot gives the MIME type. A name without a dot is
        // taken whole, and an unknown extension gives a null type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        // From VERSION_CODES.N, passing a file: Uri to another app throws, so a content Uri from
        // the FileProvider is used instead; the read grant below lets the viewer open it.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.quateren.android.provider", file) : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can show the type, a toast shows the exception's message.
            makeToast(context, e.getMessage()).show();
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.US);
        // The check uses the extension alone and ignores case.
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif");
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // Copies in 4 KB blocks until read returns -1. The streams are left open for the caller's
        // try-with-resources to close.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        os.flush();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    private static MultipartBody.Part filePart(String partName, File file) {
        String name = file.getName();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
        // A file with an unknown extension is sent as application/octet-stream.
        return MultipartBody.Part.createFormData(partName, name,
                RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file));
    }

    // --- Uploads that outlive their screen ---

    /**
     * Sends the leave request saved locally under timestamp, with the queued "izin" attachments
     * (parts "file[]"), to absensi/kirim-perizinan. Success stores the server id with status
     * "pending" and posts MutableText "izinSukses#<id>#<timestamp>"; failure posts
     * "izinGagal#gagal#<timestamp>".
     */
    public void submitPerizinan(String tglAwal, String tglAkhir, String keterangan, String tipe, final String timestamp) {
        List<MultipartBody.Part> files = new ArrayList<>();
        // Every queued "izin" attachment is sent, and nothing here removes them from the queue.
        for (LocalFileAttachment attachment : LocalFileAttachment.getAtachmentIzin("izin")) {
            files.add(filePart("file[]", new File(attachment.getPath())));
        }
        EduPongoApplication.from(context()).getBaseApi()
                .tambahPerizinan(Prefs.getString(PreferenceKeys.tokenKey, ""), text(tglAwal), text(tglAkhir),
                        text(keterangan), text(tipe), text(timestamp), files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponPostIzin>() {
                    // Set when onNext receives a good answer, so that onComplete can tell a
                    // refused or empty reply from a success.
                    boolean sent;

                    @Override
                    public void onNext(ResponPostIzin value) {
                        if (!value.error && value.data != null) {
                            sent = true;
                            LocalPerizinan perizinan = LocalPerizinan.findBytimeStamp(timestamp);
                            if (perizinan != null) {
                                perizinan.setStatus("pending");
                                perizinan.setIdPerizinan(value.data.idPerizinan);
                                perizinan.save();
                            }
                            EventBus.getDefault().post(new MutableText("izinSukses#" + value.data.idPerizinan + "#" + timestamp));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError and onComplete never both run, so each outcome posts one result
                        // event. It is a plain post, so only subscribers registered at that moment
                        // receive it.
                        EventBus.getDefault().post(new MutableText("izinGagal#gagal#" + timestamp));
                    }

                    @Override
                    public void onComplete() {
                        if (!sent) {
                            EventBus.getDefault().post(new MutableText("izinGagal#gagal#" + timestamp));
                        }
                    }
                });
    }

    /**
     * Sends the last queued "chat" attachment of category as a chat message: a local row
     * ("kosong<id>", url = the local file, type 1 picture with caption, type 2 file) is shown at
     * once, then uploaded to feedback/kirim.
     */
    public void sendAttachment(String caption, String tipe, String category) {
        // Only attachments of section "chat" in this category count, and the call does nothing
        // when there are none.
        List<LocalFileAttachment> files = LocalFileAttachment.getAllAttachment("chat", category);
        if (files == null || files.isEmpty()) {
            return;
        }
        // The last element of the list is the attachment that gets sent.
        LocalFileAttachment file = files.get(files.size() - 1);
        // A "foto" request or a picture file name gives type 1; anything else is sent as type 2.
        int type = tipe.equals("foto") || isImage(file.getNama()) ? 1 : 2;
        // The "kosong" prefix marks a row that is not yet confirmed; sendChat later renames it to
        // the server's unix or to "gagal...".
        String unix = "kosong" + generateRandomId();
        List<LocalBio> bio = LocalBio.getAllbio();
        // The sender name is taken from the first stored bio, or is "edupongo" when there is none.
        new LocalLiveChat(caption, new SimpleDateFormat(LocalLiveChat.FORMAT_DATE, Locale.US).format(new Date()), "1", "1",
                category, bio != null && bio.size() > 0 ? bio.get(0).getNama() : "edupongo", "1", unix, file.getPath(),
                type, null, file.getNama()).save();
        // The row is saved and announced before the upload, so the message shows at once while it
        // is being sent.
        broadcastChatChanged();
        sendChat(unix, caption, category, file.getPath(), type);
    }

    /**
     * Resends a failed picture message (with its caption).
     */
    public void sendChatMedia(String unix, String message, String category, String url, Integer type) {
        // This is the same upload as a first send; url must be the message's local file path.
        sendChat(unix, message, category, url, type);
    }

    /**
     * Resends a failed file message.
     */
    public void sendChatAttachment(String unix, String category, String url, Integer type) {
        sendChat(unix, null, category, url, type);
    }

    /**
     * POST feedback/kirim with the file (part "files[]"), its type ("type[]") and id_feedback = the
     * local unix. The server's answer gives the row its unix; a failed first send renames
     * "kosong..." to "gagal...". Either way the chat is told ("Pesan" = "editpesan").
     */
    private void sendChat(final String unix, String message, final String category, String url, Integer type) {
        List<MultipartBody.Part> files = new ArrayList<>();
        // Each message sends exactly one file and one type, each as a one-element list.
        files.add(filePart("files[]", new File(url)));
        List<RequestBody> types = new ArrayList<>();
        types.add(text(String.valueOf(type)));
        EduPongoApplication.from(context()).getBaseApi()
                .getResponKirimPesan(Prefs.getString(PreferenceKeys.tokenKey, ""), message == null ? null : text(message),
                        text(category), files, types, text(unix))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ModelResponSentChat>() {
                    @Override
                    public void onNext(ModelResponSentChat value) {
                        if (!value.error && value.data != null) {
                            // On success, the row named by the answer's idFeedback takes the
                            // answer's unix.
                            LocalLiveChat.editPesan(value.data.idFeedback, value.data.unix, category);
                        } else {
                            // A refused send renames "kosongab12" to "gagalab12". A resent
                            // "gagal..." row contains no "kosong", so its id stays the same.
                            LocalLiveChat.editPesan(unix, unix.replace("kosong", "gagal"), category);
                        }
                        broadcastChatChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LocalLiveChat.editPesan(unix, unix.replace("kosong", "gagal"), category);
                        broadcastChatChanged();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void broadcastChatChanged() {
        // It is a local broadcast, so only this app's receivers see it.
        Intent intent = new Intent(REQUEST_PROCESSED);
        intent.putExtra(PreferenceKeys.messageKey, "editpesan");
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    // --- Notifications ---

    /**
     * A local notification on channel "notif" like the push notifications: a tap opens
     * Home3Activity with tag/NIS/USERNAME/IDTERKAIT, the id is the pupil's numeric id plus the
     * category offset of the tag; a repeated id replaces that notification and its tap.
     */
    public void showNotification(String body, String tag, String title, String username, String nis, String idTerkait) {
        Context context = context();
        Intent intent = new Intent(context, Home3Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag", tag);
        intent.putExtra("NIS", nis);
        intent.putExtra("USERNAME", username);
        intent.putExtra("IDTERKAIT", idTerkait);
        // 7 is the offset for any tag not matched below. The checks run in order, so a tag that
        // contains both "spp" and "perizinan" gets 3.
        int offset = 7;
        if (tag.equalsIgnoreCase(ModelNotifikasi.JENIS_PENGUMUMAN)) offset = 1;
        else if (tag.contains(ModelNotifikasi.JENIS_FEEDBACK)) offset = 2;
        else if (tag.contains("spp")) offset = 3;
        else if (tag.contains("biaya_lain")) offset = 4;
        else if (Arrays.asList(ModelNotifikasi.JENIS_ABSENSI).contains(tag.toLowerCase(Locale.US))) offset = 5;
        else if (tag.contains("perizinan")) offset = 6;
        // A NIS of "0012345" with a feedback tag gives 12345 + 2 = 12347. Each pupil therefore has
        // one notification slot per category, and a newer notification replaces the older one.
        int notificationId = Integer.parseInt(toNumericId(nis)) + offset;
        // The id doubles as the request code, so each slot keeps its own PendingIntent.
        // UPDATE_CURRENT writes the new extras into it, ONE_SHOT lets it fire only once, and
        // IMMUTABLE stops other apps from changing its intent.
        PendingIntent pending = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On Android versions with notification channels, the notification appears only if a
        // channel with the id "notif" exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notif")
                .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_launcher_mini : R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }
}
