/*
 * Turns queued work into one local broadcast with the REQUEST_PROCESSED action. enqueue hands an
 * intent to JobIntentService, which then calls onHandleWork on a background thread. That method
 * picks a category from the feedNotifKey tag, testing JENIS_FEEDBACK, JENIS_PENGUMUMAN,
 * JENIS_MAPELPRESENSI, perizinan, JENIS_ABSENSI and the payment constants in that order. It
 * broadcasts a feedLoadKey category with notifKey set to notif. Permit tags first update the
 * stored LocalPerizinan status, and a null intent or tag falls through every check and ends with
 * no broadcast.
 */
package com.quateren.android.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.local.LocalPerizinan;

public class AutoloadjobService extends JobIntentService {

    /**
     * Fetched again on every onHandleWork call.
     */
    LocalBroadcastManager broadcaster;
    /**
     * Set to true at the start of the fallback branch and cleared on an absensi match; only that
     * branch reads it.
     */
    boolean unmatched;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueue(Context context, Intent intent) {
        // JobIntentService needs one fixed job id for all work sent to the same service class, so
        // 1000 must stay the same across calls.
        enqueueWork(context, AutoloadjobService.class, 1000, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Intent intentFeed;

        broadcaster = LocalBroadcastManager.getInstance(this);

        // There is no early return, so each condition repeats the null checks on the intent and
        // the tag. The feedback test uses contains, so any tag that includes JENIS_FEEDBACK is
        // taken here first.
        if(intent != null && intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).contains(ModelNotifikasi.JENIS_FEEDBACK)) {

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, "msg");
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            // Passes the incoming unixKey value through unchanged.
            intentFeed.putExtra(PreferenceKeys.unixKey,intent.getStringExtra(PreferenceKeys.unixKey));
            broadcaster.sendBroadcast(intentFeed);

        } else if (intent != null && intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_PENGUMUMAN)) {

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pengumuman");
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            broadcaster.sendBroadcast(intentFeed);

        } else if(intent != null && intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_MAPELPRESENSI) && intent.getStringExtra("id_terkait") != null){

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, ModelNotifikasi.JENIS_MAPELPRESENSI);
            intentFeed.putExtra(PreferenceKeys.notifKey,  "notif");
            // The related id is sent under unixKey. This branch also requires id_terkait to be
            // non-null; otherwise a JENIS_MAPELPRESENSI tag falls through to the later checks.
            intentFeed.putExtra(PreferenceKeys.unixKey, intent.getStringExtra("id_terkait"));
            broadcaster.sendBroadcast(intentFeed);

        } else if(intent != null && intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).contains("perizinan")){

            // A missing record skips the status write, but the broadcast below is still sent.
            LocalPerizinan localPerizinan = LocalPerizinan.findById(intent.getStringExtra("id_terkait"));
            if(localPerizinan != null){
                String status = "ditolak";
                // The segment after the first # picks the status: perizinan#gagal stores ditolak,
                // and any other segment stores diterima. In both cases the record is saved and
                // then read back by id so the stored status can be logged.
                if(intent.getStringExtra(PreferenceKeys.feedNotifKey).split("#")[1].equals("gagal")){
                    status = "ditolak";
                    localPerizinan.setStatus(status);
                    localPerizinan.save();
                    localPerizinan = LocalPerizinan.findById(intent.getStringExtra("id_terkait"));
                    System.out.println("datastatus"+localPerizinan.getStatus());
                } else {
                    status = "diterima";
                    localPerizinan.setStatus(status);
                    localPerizinan.save();
                    localPerizinan = LocalPerizinan.findById(intent.getStringExtra("id_terkait"));
                    System.out.println("datastatus"+localPerizinan.getStatus());
                }
            }

            intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
            // Here the category is the raw tag, # part included, sent alongside id_terkait.
            intentFeed.putExtra(PreferenceKeys.feedLoadKey, intent.getStringExtra(PreferenceKeys.feedNotifKey));
            intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
            intentFeed.putExtra("id_terkait", intent.getStringExtra("id_terkait"));
            broadcaster.sendBroadcast(intentFeed);


        } else {

            // unmatched is cleared when an absensi tag matches, so payment tags are tried only when
            // none did.
            unmatched = true;

            // Stops at the first JENIS_ABSENSI entry equal to the tag, so at most one absensi
            // broadcast is sent.
            for (int i = 0; i < ModelNotifikasi.JENIS_ABSENSI.length; i++) {
                if (intent != null && intent.getStringExtra(PreferenceKeys.feedNotifKey) != null && intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_ABSENSI[i])) {

                    intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                    intentFeed.putExtra(PreferenceKeys.feedLoadKey, "absensi");
                    intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                    unmatched = false;
                    broadcaster.sendBroadcast(intentFeed);
                    break;
                }
            }

            if(unmatched) {
                // Reached only when no absensi tag matched. A null intent or tag ends here with
                // nothing sent, which also keeps the equals calls below from running on null.
                if (intent == null || intent.getStringExtra(PreferenceKeys.feedNotifKey) == null) return;

                // Every pass compares the tag with JENIS_SPP, JENIS_BIAYALAIN_ADD and
                // JENIS_BIAYALAIN in that order and returns right after the first broadcast. A tag
                // that matches none of them leaves the loop, and the method ends with nothing
                // sent.
                for (int i = 0; i < ModelNotifikasi.JENIS_PEMBAYARAN.length; i++) {
                    if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_SPP)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pembayaran_spp");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        System.out.println("??? masuk pembayaran kirim");
                        return;
                    } else if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_BIAYALAIN_ADD)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "biaya_lain_add");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        return;
                    } else if (intent.getStringExtra(PreferenceKeys.feedNotifKey).equals(ModelNotifikasi.JENIS_BIAYALAIN)) {
                        intentFeed = new Intent("com.bniedupatrol.android.service.AutoLoadData.REQUEST_PROCESSED");
                        intentFeed.putExtra(PreferenceKeys.feedLoadKey, "pembayaran_biaya_lain");
                        intentFeed.putExtra(PreferenceKeys.notifKey, "notif");
                        broadcaster.sendBroadcast(intentFeed);
                        return;
                    }
                }
            }

        }


    }

}
