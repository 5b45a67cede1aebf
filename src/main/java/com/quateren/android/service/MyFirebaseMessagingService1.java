/*
 * Handles data messages from Firebase Cloud Messaging that carry a non-empty payload. The tag,
 * unix and id_terkait fields first go to a background worker: AutoloadjobService through
 * JobIntentService on Android 8.0 and later, or AutoLoadData through startService before that. The
 * stored LocalSiswa entries are then searched for one matching the message by user_id or nis and
 * by username. For the first match, a notification is posted that opens Home3Activity, with an id
 * derived from that value and the tag's category. A badge count kept in Prefs is adjusted for some
 * tags and applied to the launcher icon.
 */
package com.quateren.android.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.widget.EduHelper;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService1 extends FirebaseMessagingService {

    /**
     * Set on every showNotification call and used both as the PendingIntent request code and as
     * the id passed to notify, so a later notification with the same id replaces the earlier one.
     */
    int notificationId;

    /**
     * Resolves colorPrimary through the application component's context on every API level; its
     * only caller invokes it on Lollipop and later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int getNotificationColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return ContextCompat.getColor(EduPongoApplication.getAppComponent().getContext(), R.color.colorPrimary);
    }

    /**
     * Lollipop and later get the mini launcher icon; older versions get the full launcher icon.
     */
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.mipmap.ic_launcher_mini;
        }
        return R.mipmap.ic_launcher;
    }

    /**
     * showNotification sets this to 7 (4|1|2), and repeat calls leave it at 7 because OR-ing the
     * same bits again changes nothing.
     */
    int flags = 0;

    /**
     * Only defers to the superclass; the new token is not stored or sent anywhere here.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            // A tag of feature raises the featureKey flag, and the message still goes through
            // dispatch and the student search below.
            if (remoteMessage.getData().get("tag") != null && remoteMessage.getData().get("tag").equals("feature")){

                Prefs.putBoolean(PreferenceKeys.featureKey, true);

            }

            try {

                // Android 8.0 limits starting background services, so from O on the work goes
                // through JobIntentService, while older versions start the IntentService directly.
                // Both workers receive the same three extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Intent service = new Intent(this, AutoloadjobService.class);
                    String tag = remoteMessage.getData().get("tag");
                    String unix = remoteMessage.getData().get("unix");
                    String id_terkait = remoteMessage.getData().get("id_terkait");
                    service.putExtra(PreferenceKeys.feedNotifKey, tag);
                    service.putExtra(PreferenceKeys.unixKey, unix);
                    service.putExtra("id_terkait", id_terkait);
                    AutoloadjobService.enqueue(this, service);

                } else {

                    Intent service = new Intent(this, AutoLoadData.class);
                    String tag = remoteMessage.getData().get("tag");
                    System.out.println("tag msg" + tag);
                    String unix = remoteMessage.getData().get("unix");
                    String id_terkait = remoteMessage.getData().get("id_terkait");
                    service.putExtra(PreferenceKeys.feedNotifKey, tag);
                    service.putExtra(PreferenceKeys.unixKey, unix);
                    service.putExtra("id_terkait", id_terkait);
                    startService(service);
                }

                // Students are scanned in list order, and the loop breaks after the first
                // notification, so at most one is shown per message.
                List<LocalSiswa> localSiswaList = LocalSiswa.getAllsiswa();

                if (localSiswaList != null && localSiswaList.size() > 0) {

                    for(int i = 0; i < localSiswaList.size(); i++) {

                        // The user_id path covers students with a non-empty userId, and the nis
                        // path below is reached only when this test fails. Both paths skip a null
                        // tag and JENIS_MAPELPRESENSI tags, so those messages never produce a
                        // notification here. A student matches when its id equals the message's id
                        // and its baseurl contains the username field.
                        if(localSiswaList.get(i).getUserId() != null && !localSiswaList.get(i).getUserId().equals("") && remoteMessage.getData().get("tag") != null && !remoteMessage.getData().get("tag").equals(ModelNotifikasi.JENIS_MAPELPRESENSI)){

                            if(localSiswaList.get(i).getUserId().equals(remoteMessage.getData().get("user_id")) && localSiswaList.get(i).getBaseurl().contains(remoteMessage.getData().get("username"))) {
                                System.out.println("??? lewat user id notif");
                                String body = remoteMessage.getData().get("body");
                                String tag = remoteMessage.getData().get("tag");
                                String title = remoteMessage.getData().get("title");
                                String username = remoteMessage.getData().get("username");
                                String userid = remoteMessage.getData().get("user_id");
                                String idTerkait = remoteMessage.getData().get("id_terkait");
                                String id_group = remoteMessage.getData().get("id_group");
                                // The user_id value fills the nis parameter, so the notification
                                // id and the badge lookup both use it.
                                showNotification(body, tag, title, username, userid, idTerkait, id_group);
                                break;
                            }

                        } else if(localSiswaList.get(i).getNis().equals(remoteMessage.getData().get("nis")) && localSiswaList.get(i).getBaseurl().contains(remoteMessage.getData().get("username"))&& remoteMessage.getData().get("tag") != null && !remoteMessage.getData().get("tag").equals(ModelNotifikasi.JENIS_MAPELPRESENSI)) {
                            System.out.println("??? lewat user id nis");
                            String body = remoteMessage.getData().get("body");
                            String tag = remoteMessage.getData().get("tag");
                            String title = remoteMessage.getData().get("title");
                            String username = remoteMessage.getData().get("username");
                            String nis = remoteMessage.getData().get("nis");
                            String idTerkait = remoteMessage.getData().get("id_terkait");
                            String id_group = remoteMessage.getData().get("id_group");
                            showNotification(body, tag, title, username, nis, idTerkait, id_group);
                            break;
                        }
                    }
                }

            } catch (Exception e){
                // Failures while dispatching or showing the notification are ignored.
            }

        }
    }


    private void showNotification(String body, String tag, String title, String username, String nis, String idTerkait, String id_group){

        Intent intent = new Intent(this, Home3Activity.class);
        // Clears any activities above an existing Home3Activity in the task instead of stacking
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tag",tag);
        intent.putExtra("NIS",nis);
        intent.putExtra("USERNAME",username);
        intent.putExtra("IDTERKAIT",idTerkait);
        intent.putExtra("IDGROUP", id_group);

        // The id is the numeric form of nis plus a category offset from 1 to 7, tested in this
        // order. Because contains is used, a tag that includes both feedback and spp gets +2. For
        // example, if toNumericId returns 500, a pengumuman tag gives 501 and a perizinan tag
        // gives 506. A value Integer.parseInt cannot read throws, and the caller's catch then
        // drops the notification.
        if(tag.equalsIgnoreCase("pengumuman"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+1;
        else if(tag.contains("feedback"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+2;
        else if(tag.contains("spp"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+3;
        else if(tag.contains("biaya_lain"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+4;
        else if(tag.equalsIgnoreCase("telat") || tag.equalsIgnoreCase("datang") || tag.equalsIgnoreCase("pulang") || tag.equalsIgnoreCase("belum_datang") || tag.equalsIgnoreCase("sakit") || tag.equalsIgnoreCase("izin"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+5;
        else if(tag.contains("perizinan"))
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+6;
        else
            notificationId = Integer.parseInt(EduHelper.toNumericId(nis))+7;

        // Using the id as the request code keeps the PendingIntents of different categories apart,
        // FLAG_UPDATE_CURRENT gives a replaced notification the new extras, and FLAG_ONE_SHOT lets
        // each one be sent only once.
        PendingIntent resultIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        flags |= 4;
        flags |= 1;
        flags |= 2;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Posts on the channel id notif, which on Android 8.0 and later must already exist for the
        // notification to appear.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "notif");
        mBuilder.setSmallIcon(getNotificationIcon());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(resultIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getNotificationColor());
        }
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setSound(defaultSoundUri);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int notifbadge = Prefs.getInt(PreferenceKeys.keyNotifKey, 0);

        // Finds the student with aktif set to on, by the userId column when finduserId knows the
        // value and by the nis column otherwise. If no such student exists, the badge count is
        // left unchanged.
        LocalSiswa localSiswa = LocalSiswa.selectsiswasama(LocalSiswa.finduserId(nis) != null ? "userId" : "nis", nis, "aktif", "on");
        if(localSiswa != null) {
            // JENIS_BIAYALAIN_ADD and JENIS_PENGUMUMAN raise the count by one, JENIS_BIAYALAIN
            // lowers it by one, and other tags leave it alone. For example, a stored 3 becomes 4
            // after a JENIS_PENGUMUMAN message and 2 after a JENIS_BIAYALAIN one.
            if (tag.equals(ModelNotifikasi.JENIS_BIAYALAIN_ADD) || tag.equals(ModelNotifikasi.JENIS_PENGUMUMAN)) {

                notifbadge = notifbadge + 1;
                Prefs.putInt(PreferenceKeys.keyNotifKey, notifbadge);

            } else if (tag.equals(ModelNotifikasi.JENIS_BIAYALAIN)) {

                notifbadge = notifbadge - 1;
                Prefs.putInt(PreferenceKeys.keyNotifKey, notifbadge);

            }

        }

        mNotificationManager.notify(notificationId, mBuilder.build());

        // The count is read back from Prefs after the update, so the launcher badge shows the
        // stored value whether or not it changed.
        int count = Prefs.getInt(PreferenceKeys.keyNotifKey,0);
        ShortcutBadger.applyCount(this, count);

    }

}
