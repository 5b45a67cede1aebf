/*
 * Sets up process-wide services when the app starts and hands them out later. onCreate runs a
 * fixed sequence: Crashlytics collection, the ActiveAndroid database, a list of column checks on
 * local model classes, messaging auto-init, the Dagger AppComponent kept in a static field, the
 * Prefs library, and a notification channel. Separately, getBaseApi builds a BaseAPI on first use
 * and caches it in an instance field until resetBaseApi clears it. from(Context) reaches this
 * instance from any context through the application context.
 */
package com.quateren.android;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quateren.android.di.component.AppComponent;
import com.quateren.android.di.component.DaggerAppComponent;
import com.quateren.android.di.ApplicationModule;
import com.quateren.android.model.local.LocalBatas;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalContact;
import com.quateren.android.model.local.LocalNilaiUjian;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.model.local.LocalSekolah;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.model.local.LocalTahunAjaran;
import com.quateren.android.view.widget.ColumnHelper;
import com.quateren.android.view.widget.EduHelper;

import com.pixplicity.easyprefs.library.Prefs;

public class   EduPongoApplication extends Application {
    /**
     * Written once in onCreate and read through getAppComponent, so it is null for any caller that
     * runs before onCreate; volatile makes the written reference visible to other threads.
     */
    private static volatile AppComponent appComponent;
    /**
     * Cached client for getBaseApi; null until the first successful create2 call and again after
     * resetBaseApi.
     */
    public BaseAPI baseApi=null;

    @Override
    protected void attachBaseContext(Context base){
        super.attachBaseContext(base);
        // Runs after the base context is attached and before onCreate, so classes in secondary dex
        // files can be loaded by everything onCreate uses.
        MultiDex.install(this);
    }

    public static EduPongoApplication from(Context context){
        // Casts the application context, so it throws ClassCastException if the process's
        // application is not this class.
        return (EduPongoApplication) context.getApplicationContext();
    }

    /**
     * The first call, or the first after resetBaseApi, calls BaseAPI.ServiceFactory.create2 and
     * keeps the result. If create2 throws IllegalArgumentException, EduHelper clears all data and
     * restarts, baseApi stays null and this call returns null, so the next call tries create2
     * again.
     */
    public BaseAPI getBaseApi(){
        if(baseApi==null){
            try{
                baseApi= BaseAPI.ServiceFactory.create2();
            }catch (IllegalArgumentException e){
                EduHelper.getInstance().clearAllDataAndRestart();
            }
        }
        return baseApi;
    }

    public void resetBaseApi(){
        // Nothing is rebuilt here; the next getBaseApi call builds a new client.
        baseApi=null;
    }

    public static synchronized AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first in onCreate, so collection is already on during every later setup step.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        ActiveAndroid.initialize(this);
        // Each call passes one model class and one column name, one call per column; LocalBio and
        // LocalSiswa appear in two separate groups further down.
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "idBiayaLain");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "nama");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "jumlah");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "terbayar");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "sisa");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "jumlah2");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "batasBayar");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "batasBayar2");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "keterangan");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "tipe");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "selected");
        ColumnHelper.ensureColumnExists(LocalBiayaLain.class, "noVa");

        ColumnHelper.ensureColumnExists(LocalBio.class, "userId");
        ColumnHelper.ensureColumnExists(LocalSiswa.class, "userId");
        ColumnHelper.ensureColumnExists(LocalSiswa.class, "status");

        ColumnHelper.ensureColumnExists(LocalSekolah.class, "logoSekolah");
        ColumnHelper.ensureColumnExists(LocalSekolah.class, "namaSekolah");
        ColumnHelper.ensureColumnExists(LocalSekolah.class, "alamatSekolah");

        ColumnHelper.ensureColumnExists(LocalSPP.class, "bulan");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "tanggal");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "tanggal2");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "active");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "spp");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "terbayar");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "tipe");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "ta");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "telat");
        ColumnHelper.ensureColumnExists(LocalSPP.class, "grub");

        ColumnHelper.ensureColumnExists(LocalBatas.class, "spp");
        ColumnHelper.ensureColumnExists(LocalBatas.class, "batasSppTgl");
        ColumnHelper.ensureColumnExists(LocalBatas.class, "keringananSpp");
        ColumnHelper.ensureColumnExists(LocalBatas.class, "keringananBulan");

        ColumnHelper.ensureColumnExists(LocalBio.class, "jenisKelamin");
        ColumnHelper.ensureColumnExists(LocalSiswa.class, "jenisKelamin");
        ColumnHelper.ensureColumnExists(LocalContact.class, "waktu");

        ColumnHelper.ensureColumnExists(LocalTahunAjaran.class, "tipe");
        ColumnHelper.ensureColumnExists(LocalTahunAjaran.class, "show");
        ColumnHelper.ensureColumnExists(LocalTahunAjaran.class, "semester");

        ColumnHelper.ensureColumnExists(LocalNilaiUjian.class, "singkatan");
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // Only ApplicationModule is set; the builder supplies a default NetworkModule. The static
        // field is assigned here, so getAppComponent returns null for anything that runs earlier
        // in onCreate.
        appComponent = DaggerAppComponent.builder()
                .appModule(new ApplicationModule(this))
                .build();
        appComponent.inject(this);
        // Configures the Prefs library once per process, in private mode with the package name as
        // its name; setUseDefaultSharedPreference(true) has it use the app's default shared
        // preferences.
        new Prefs.Builder()
                .setContext(this)
                .setMode(Context.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        createNotificationChannel();
    }

    /**
     * Registers a channel with id "notif" on API 26 and later and does nothing on older versions.
     * Running it on every start does no harm, as the system keeps an existing channel with the
     * same id and only updates its name and description.
     */
    private void createNotificationChannel() {
        // NotificationChannel exists only on API 26+
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            CharSequence name = "notif Edupongo";
            String description = "Notif Edupongo";
            // IMPORTANCE_HIGH lets notifications on this channel make sound and appear as
            // heads-up.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("notif", name, importance);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.enableVibration(true);
            // Once the channel exists on a device, the system keeps the sound, lights, vibration
            // and importance set at creation; changing these lines does not alter them there
            // unless the channel id changes or the app data is cleared.
            channel.setSound(soundUri, audioAttributes);

            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }
}
