/*
 * Turns the tag in the feedNotifKey extra into one local broadcast with the REQUEST_PROCESSED
 * action, carrying a feedLoadKey category and notifKey set to notif. The tag is tested against
 * JENIS_FEEDBACK, JENIS_PENGUMUMAN, perizinan, JENIS_MAPELPRESENSI, JENIS_ABSENSI and the payment
 * constants in that order, and the first match wins. Permit tags also write a new status onto the
 * stored LocalPerizinan record before the broadcast. As an IntentService, intents are handled one
 * at a time on a worker thread.
 */
package com.quateren.android.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.local.LocalPerizinan;

public class AutoLoadData extends IntentService {

    LocalBroadcastManager broadcaster;
    /**
     * Read only in the fallback branch, which resets it to true before the JENIS_ABSENSI scan, so
     * a value left by an earlier intent never carries over.
     */
    boolean unmatched;

    public AutoLoadData(){

        super("AutoLoadData");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Intent intentFeed;

        broadcaster = LocalBroadcastManager.getInstance(this);
        // A missing tag ends handling with no broadcast. Every check below calls methods on the
        // tag, so this test must come first.
        if (intent.getStringExtra(PreferenceKeys.feedNotifKey) == null) return;

        // This uses contains rather than equals, so any tag that includes the JENIS_FEEDBACK text
        // is taken here before the later checks run.
        if(intent.getStringExtra(PreferenceKeys.feedNotifKey).contains(ModelNotifikasi.JENIS_FEEDBACK)) {

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, "msg");
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            intentFeed.putExtra(PreferenceKeys.unixKey,intent.getStringExtra(PreferenceKeys.unixKey));
            broadcaster.sendBroadcast(intentFeed);

        } else if(intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_PENGUMUMAN)){

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pengumuman");
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            broadcaster.sendBroadcast(intentFeed);

        } else if(intent.getStringExtra(PreferenceKeys.feedNotifKey).contains("perizinan")){

            // Looks up the permit record by id_terkait. When none is stored, the status write is
            // skipped, but the broadcast below still goes out.
            LocalPerizinan localPerizinan = LocalPerizinan.findById(intent.getStringExtra("id_terkait"));
            if(localPerizinan != null){
                String status = "ditolak";
                // The segment after the first # picks the status. For example, perizinan#gagal
                // splits into perizinan and gagal and stores ditolak, while any other segment, as
                // in perizinan#ok, stores diterima.
                if(intent.getStringExtra(PreferenceKeys.feedNotifKey).split("#")[1].equals("gagal")) status = "ditolak";
                else status = "diterima";
                localPerizinan.setStatus(status);
                // Saving before the broadcast lets a receiver that reloads the record see the new
                // status.
                localPerizinan.save();
            }

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            // Here the category is the full raw tag, # part included, and it is sent together with
            // id_terkait.
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, intent.getStringExtra(PreferenceKeys.feedNotifKey));
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            intentFeed.putExtra("id_terkait", intent.getStringExtra("id_terkait"));
            broadcaster.sendBroadcast(intentFeed);

        } else if(intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_MAPELPRESENSI) && intent.getStringExtra("id_terkait") != null){

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, ModelNotifikasi.JENIS_MAPELPRESENSI);
            intentFeed.putExtra(PreferenceKeys.notifKey,  "notif");
            // The related id travels under unixKey here, not the incoming unix value.
            intentFeed.putExtra(PreferenceKeys.unixKey, intent.getStringExtra("id_terkait"));
            broadcaster.sendBroadcast(intentFeed);

        } else {

            // unmatched stays true only when no absensi tag matched, and it gates the payment checks
            // below.
            unmatched = true;

            // Stops at the first JENIS_ABSENSI entry equal to the tag, so at most one absensi
            // broadcast goes out.
            for (int i = 0; i < ModelNotifikasi.JENIS_ABSENSI.length; i++) {
                if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_ABSENSI[i])) {

                    intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                    intentFeed.putExtra(PreferenceKeys.feedLoadKey, "absensi");
                    intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                    unmatched = false;
                    broadcaster.sendBroadcast(intentFeed);
                    break;
                }
            }

            if(unmatched) {

                // Each pass tests the tag against JENIS_SPP, JENIS_BIAYALAIN_ADD and
                // JENIS_BIAYALAIN in that order and breaks on the first hit. A tag that matches
                // none of them ends the method with no broadcast.
                for (int i = 0; i < ModelNotifikasi.JENIS_PEMBAYARAN.length; i++) {
                    if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_SPP)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pembayaran_spp");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        System.out.println("??? masuk pembayaran kirim");
                        break;
                    } else if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_BIAYALAIN_ADD)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "biaya_lain_add");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        break;
                    } else if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_BIAYALAIN)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pembayaran_biaya_lain");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        break;
                    }
                }
            }

        }

    }
}
