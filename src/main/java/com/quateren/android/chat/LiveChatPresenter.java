/*
 * Runs a chat screen split into four categories, "1" to "4", keeping a local LocalLiveChat store
 * in step with the server and telling an attached ChatView what to show; almost every method
 * branches on that category string to pick the matching query. Outgoing text is saved locally at
 * once under a temporary unix id with the "kosong" prefix and then posted. The server reply
 * updates the row, and an error renames its id with the "gagal" prefix. resendFailed posts the
 * rows returned by the gagal queries again. Incoming rows come from fetchNewest, which reads from
 * the newest confirmed unix, and from fetchLastTen, which reads a batch from a given unix. Both
 * fill the shared messages field, save rows and hand the batch to the view. attach must run before
 * any network method because it creates the CompositeDisposable they all add to.
 */
package com.quateren.android.chat;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.model.ModelLiveChat;
import com.quateren.android.model.ModelResponSentChat;
import com.quateren.android.model.local.LocalBio;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

import com.pixplicity.easyprefs.library.Prefs;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The constructor takes nothing, so the view and disposables come only from attach, and the
 * application and API are looked up again at the start of each network method. Every subscription
 * subscribes on the io scheduler and observes on the Android main thread, so all onNext, onError
 * and onComplete bodies, including their database saves and view calls, run on the main thread.
 */
public class LiveChatPresenter {
    private CompositeDisposable disposables;
    private ChatView view;
    private EduPongoApplication app;
    private BaseAPI api;
    /**
     * Shared batch list for fetchNewest and fetchLastTen: each replaces it with a new list when it
     * starts, fills it in onNext, passes it to the view and clears it afterwards, so a second sync
     * started meanwhile takes over the field.
     */
    private ArrayList<LocalLiveChat> messages;
    /**
     * Name of the last file picked in onFilePicked, taken from the resolved file, the uri path or
     * the display name column depending on the branch.
     */
    String fileName;
    Calendar calendar;
    String filePath;
    /**
     * One-based distance from the end of a category list, used with getUnixAt: 1 means the last
     * row, 2 the one before. Callers raise it to step past pending or failed rows and set it back
     * to 1 after each fetchNewest.
     */
    private int offset = 1;
    /**
     * Counts timeout retries of fetchLastTen; it is only ever increased, so the budget of two
     * retries covers every fetchLastTen call on this presenter.
     */
    private int timeoutRetries = 0;
    /**
     * Same timeout budget as timeoutRetries, kept separately for fetchNewest.
     */
    private int timeoutCount = 0;
    /**
     * Row most recently saved by fetchNewest; the only other read is the null check in
     * fetchLastTen's onComplete.
     */
    private LocalLiveChat lastChat = null;
    private LocalLiveChat pendingChat = null;


    /**
     * Bitmap decoded by onCameraPhoto; it only decides whether the photo is passed on and is kept
     * afterwards.
     */
    Bitmap image;
    /**
     * Set to true by onFilePicked when the picked path contains the checked folder segment, which
     * sends the file through saveFileFromUri instead of saveDocument.
     */
    boolean isEdupongoPath = false;

    @Inject
    public LiveChatPresenter() {
    }

    /**
     * Posts an already stored message again under its existing unix id, with no new local row. On
     * success the row is updated from the reply and the category list is shown again; on error
     * only a line is printed, so the row keeps its current unix.
     */
    private void resendMessage(String id, final String message, final String category) {

        // Looked up again from the application component on every call rather than kept from
        // construction, so each request uses the BaseApi the application holds at that moment.
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();


        // Each form part is a text/plain body; String.valueOf turns a null argument into the text
        // "null" rather than failing.
        RequestBody requestBodyMessage = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(message));

        RequestBody requestBodyUnix = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(id));

        RequestBody requestBodyCategory = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(category));


        // The token is read from Prefs with an empty default, so a missing token still sends the
        // request with an empty string; two further parameters of getResponKirimPesan are passed
        // as null for a text message.
        disposables.add(api.getResponKirimPesan(Prefs.getString(PreferenceKeys.tokenKey, ""), requestBodyMessage, requestBodyCategory, null, null, requestBodyUnix)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelResponSentChat>() {

                    @Override
                    public void onNext(ModelResponSentChat value) {

                        // Only a reply with error false and non-null data changes the store; an
                        // error reply is dropped with no view update.
                        if (!value.error) {
                            if (value.data != null) {
                                System.out.println("??? kirim masuk bner");

                                ModelResponSentChat.Data d = value.data;
                                // editPesan receives the server's idFeedback and unix for this
                                // category; the list is then read again so the view reflects
                                // whatever editPesan changed.
                                LocalLiveChat.editPesan(d.idFeedback, d.unix, category);

                                List<LocalLiveChat> messages = new ArrayList<>();
                                // Only categories "1" to "4" refresh the view; any other category
                                // string updates the store but shows nothing, and an empty list
                                // also leaves the view as it is.
                                switch (category) {
                                    case "1":
                                        messages = LocalLiveChat.getPesanAdministrasi();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "2":
                                        messages = LocalLiveChat.getPesanKeuangan();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "3":
                                        messages = LocalLiveChat.getPesanWaliKelas();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "4":
                                        messages = LocalLiveChat.getPesanGroup();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed resend changes nothing in the store, so the row stays with its
                        // current unix.
                        System.out.println("??? kirim masuk salah"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                }));

    }

    /**
     * Saves the message locally first, shows it, then posts it. On success the server's idFeedback
     * and unix go to editPesan, and on error the temporary id is rewritten with the "gagal"
     * prefix; in both cases the category list is shown again.
     */
    private void sendMessage(final String message, final String category) {

        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();

        // The "kosong" prefix marks a row the server has not confirmed: fetchNewest refuses a
        // start unix containing it, and loadCategory and onNewMessageIntent step past such rows
        // when choosing where to sync from.
        final String id = "kosong" + EduHelper.getInstance().generateRandomId();
        RequestBody requestBodyMessage = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(message));

        RequestBody requestBodyUnix = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(id));

        RequestBody requestBodyCategory = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(category));

        // The sender name is the name of the first stored bio row; when there is none a fixed
        // fallback name is stored instead. The loop runs once per bio row, each pass saving a row
        // with the same fields.
        List<LocalBio> liveBio = LocalBio.getAllbio();
        if (liveBio != null && liveBio.size() > 0) {
            for (int i = 0; i < liveBio.size(); i++) {
                // The time stamp uses the pattern "yyyy-MM-dd HH:mm:ss", the same pattern
                // isRecentTime parses when resendFailed checks a row's age.
                new LocalLiveChat(message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1", "1", category, LocalBio.getAllbio().get(0).getNama(), "1", id, null, 0, null, null).save();
            }
        } else {
            new LocalLiveChat(message, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1", "1", category, "edupongo", "1", id, null, 0, null, null).save();
        }
        List<LocalLiveChat> messages = new ArrayList<>();
        // Each case first records the unix of the last row of the getAdmin, getKeuangan, getKelas
        // or getGroup list under lastUnixKey, which onNewMessageIntent uses as its fallback start
        // point, and then shows the category list including the new row.
        switch (category) {
            case "1":
                messages = LocalLiveChat.getAdmin();
                if (messages != null && messages.size() > 0) {
                    Prefs.putString(PreferenceKeys.lastUnixKey, messages.get(messages.size() - 1).getUnix());
                }
                messages = LocalLiveChat.getPesanAdministrasi();
                if (messages != null && messages.size() > 0) {
                    view.setupChatList(messages);
                }
                break;
            case "2":
                messages = LocalLiveChat.getKeuangan();
                if (messages != null && messages.size() > 0) {
                    Prefs.putString(PreferenceKeys.lastUnixKey, messages.get(messages.size() - 1).getUnix());
                }
                messages = LocalLiveChat.getPesanKeuangan();
                if (messages != null && messages.size() > 0) {
                    view.setupChatList(messages);
                }
                break;
            case "3":
                List<LocalLiveChat> chats = LocalLiveChat.getKelas();
                if (chats != null && chats.size() > 0) {
                    Prefs.putString(PreferenceKeys.lastUnixKey, chats.get(chats.size() - 1).getUnix());
                }
                messages = LocalLiveChat.getPesanWaliKelas();
                if (messages != null && messages.size() > 0) {
                    view.setupChatList(messages);
                }
                break;
            case "4":
                List<LocalLiveChat> groupChats = LocalLiveChat.getGroup();
                if (groupChats != null && groupChats.size() > 0) {
                    Prefs.putString(PreferenceKeys.lastUnixKey, groupChats.get(groupChats.size() - 1).getUnix());
                }
                messages = LocalLiveChat.getPesanGroup();
                if (messages != null && messages.size() > 0) {
                    view.setupChatList(messages);
                }
                break;
        }

        // Same request as resendMessage, built from the new temporary id so the reply and the
        // error path can find the saved row.
        disposables.add(api.getResponKirimPesan(Prefs.getString(PreferenceKeys.tokenKey, ""), requestBodyMessage, requestBodyCategory, null, null, requestBodyUnix)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelResponSentChat>() {

                    @Override
                    public void onNext(ModelResponSentChat value) {

                        if (!value.error) {
                            if (value.data != null) {
                                System.out.println("??? kirim masuk bner");

                                ModelResponSentChat.Data d = value.data;
                                // Same update as in resendMessage: the server's idFeedback and
                                // unix are handed to editPesan for this category, then the list is
                                // shown again.
                                LocalLiveChat.editPesan(d.idFeedback, d.unix, category);

                                List<LocalLiveChat> messages = new ArrayList<>();
                                switch (category) {
                                    case "1":
                                        messages = LocalLiveChat.getPesanAdministrasi();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "2":
                                        messages = LocalLiveChat.getPesanKeuangan();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "3":
                                        messages = LocalLiveChat.getPesanWaliKelas();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                    case "4":
                                        messages = LocalLiveChat.getPesanGroup();
                                        if (messages != null && messages.size() > 0) {
                                            view.setupChatList(messages);
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    // On any error, including timeouts, no retry is made; the row is marked failed
                    // instead.
                    @Override
                    public void onError(Throwable e) {
                        // Only the prefix changes: an id such as "kosongA7" becomes "gagalA7",
                        // which editPesan receives together with the old id.
                        LocalLiveChat.editPesan(id, id.replace("kosong", "gagal"), category);
                        List<LocalLiveChat> messages = new ArrayList<>();
                        switch (category) {
                            case "1":
                                messages = LocalLiveChat.getPesanAdministrasi();
                                if (messages != null && messages.size() > 0) {
                                    view.setupChatList(messages);
                                }
                                break;
                            case "2":
                                messages = LocalLiveChat.getPesanKeuangan();
                                if (messages != null && messages.size() > 0) {
                                    view.setupChatList(messages);
                                }
                                break;
                            case "3":
                                messages = LocalLiveChat.getPesanWaliKelas();
                                if (messages != null && messages.size() > 0) {
                                    view.setupChatList(messages);
                                }
                                break;
                            case "4":
                                messages = LocalLiveChat.getPesanGroup();
                                if (messages != null && messages.size() > 0) {
                                    view.setupChatList(messages);
                                }
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }


    /**
     * Writes a downloaded body into the image folder for type "1" or the document folder for any
     * other type, then opens it. A file already present under the same title is opened without
     * reading the body.
     */
    private void saveFileAndOpen(ResponseBody body, String type, String title) {
        try {
            File dir;
            // type is compared with equals, so a null type throws here before any folder is
            // chosen.
            if (type.equals("1")) {
                dir = EduHelper.getInstance().getEdupongoFolder("Edupongo Image");

                // fileInFolder throws IOException for a title that would leave the folder, which
                // reaches the outer catch and becomes a toast without any file being written.
                File file = fileInFolder(dir, title);
                if (!file.exists()) {
                    InputStream is = null;
                    OutputStream os = null;

                    try {
                        // Copies in 4096-byte chunks; read returns -1 only at end of stream, and
                        // only the bytes read are written, so a last chunk of 1000 bytes writes
                        // 1000 bytes, not 4096.
                        byte[] buffer = new byte[4096];

                        body.contentLength();

                        is = body.byteStream();
                        os = new FileOutputStream(file);

                        while (true) {
                            int read = is.read(buffer);

                            if (read == -1) {
                                break;
                            }

                            os.write(buffer, 0, read);

                        }

                        os.flush();
                    } catch (IOException e) {
                        // The partial file is removed, so the finally block reports it not found
                        // and a later tap downloads it again.
                        file.delete();
                    } finally {
                        if (is != null) {
                            is.close();
                        }

                        if (os != null) {
                            os.close();
                        }
                        // Opening sits in finally, so it runs after a successful copy and after a
                        // failed one alike; the closes above run first so the file is complete on
                        // disk before a viewer gets it.
                        if (file.getAbsolutePath() != null) {
                            try {
                                openFile(EduPongoApplication.getAppComponent().getContext(), file.getAbsolutePath());
                            } catch (ActivityNotFoundException e) {
                                // An ActivityNotFoundException shows its message as a toast
                                // instead of ending the download.
                                view.showToast(e.getMessage());
                            }
                        }
                    }
                } else {
                    // An existing file is reused as is, without comparing it with the body, so a
                    // file of the same title in that folder always wins.
                    try {
                        openFile(EduPongoApplication.getAppComponent().getContext(), file.getAbsolutePath());
                    } catch (ActivityNotFoundException e) {
                        view.showToast(e.getMessage());
                    }
                }
            } else {
                // Every type other than "1" lands in the document folder, using the same copy and
                // open steps as the image branch.
                dir = EduHelper.getInstance().getEdupongoFolder("Edupongo Document");

                File file = fileInFolder(dir, title);
                if (!file.exists()) {
                    InputStream is = null;
                    OutputStream os = null;

                    try {
                        byte[] buffer = new byte[4096];

                        body.contentLength();

                        is = body.byteStream();
                        os = new FileOutputStream(file);

                        while (true) {
                            int read = is.read(buffer);

                            if (read == -1) {
                                break;
                            }

                            os.write(buffer, 0, read);

                        }

                        os.flush();
                    } catch (IOException e) {
                        // The partial file is removed, so the finally block reports it not found
                        // and a later tap downloads it again.
                        file.delete();
                    } finally {
                        if (is != null) {
                            is.close();
                        }

                        if (os != null) {
                            os.close();
                        }
                        if (file.getAbsolutePath() != null) {
                            try {
                                openFile(EduPongoApplication.getAppComponent().getContext(), file.getAbsolutePath());
                            } catch (ActivityNotFoundException e) {
                                view.showToast(e.getMessage());
                            }
                        }
                    }
                } else {
                    try {
                        openFile(EduPongoApplication.getAppComponent().getContext(), file.getAbsolutePath());
                    } catch (ActivityNotFoundException e) {
                        view.showToast(e.getMessage());
                    }
                }
            }
        } catch (IOException e) {
            // Catches the IOException from fileInFolder for a bad title and any IOException thrown
            // while closing the streams, and shows its message as a toast.
            view.showToast(e.getMessage());
        }
    }

    /**
     * Returns the file named title inside dir, or throws IOException when the resolved path would
     * lie outside dir.
     */
    private File fileInFolder(File dir, String title) throws IOException {
        // The title is appended as given, so it may hold separators or ".." parts; the check below
        // resolves them.
        File file = new File(dir.getAbsolutePath() + File.separator + title);
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling folder from passing: with dir "/x/img", a file
        // "/x/img2/a.jpg" starts with "/x/img" but not with "/x/img/".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // getCanonicalPath resolves ".." and symbolic links, so a title "../a.pdf" in "/x/img"
        // resolves to "/x/a.pdf", fails the prefix test and throws.
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + title);
        }
        return file;
    }

    /**
     * Downloads the attachment at tautan and passes the body to saveFileAndOpen on the main
     * thread; type and title only pick the folder and file name there.
     */
    private void downloadDocument(String tautan, final String type, final String title) {
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
        // The address is https, its host starts with the schoolUserKey preference (default
        // "demo-school") and tautan is appended as the path, so tautan must be a relative path
        // without a leading slash.
        disposables.add(api.downloadDocumrnt("https://" + Prefs.getString(PreferenceKeys.schoolUserKey, "demo-school") + ".schoolapp.example/" + tautan)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                    @Override
                    public void onNext(Response<ResponseBody> value) {

                        // A reply with no body is dropped; the Response is not checked for an HTTP
                        // error code, so any body that is present is saved.
                        if (value != null && value.body() != null) {
                            saveFileAndOpen(value.body(), type, title);
                        }

                    }

                    // Download errors are dropped without a toast, so the user sees only the
                    // "Download File" toast from openAttachment.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                }));

    }

    /**
     * Parses time with the pattern "yyyy-MM-dd HH:mm:ss" and compares it with the current clock;
     * resendFailed uses it to decide whether a failed row in categories 2 to 4 is sent again.
     */
    private boolean isRecentTime(String time) {
        // The calendar field is replaced on every call and read only within this method.
        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so 1 is added to match the month field of the pattern.
        int month = calendar.get(Calendar.MONTH) + 1;

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour_in_12 = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date startDate;
        try {
            System.out.println("??? waktu"+time);
            System.out.println("??? waktu"+year+"-"+month+"-"+day+" "+hour+":"+minute);
            startDate = df.parse(time);
            // The current time is rebuilt from calendar fields without zero padding, e.g. "9:7:3"
            // for a clock at 09:07:03, and parsed with the same pattern; both dates end up with
            // whole seconds, so the difference below is a multiple of 1000 ms.
            String newDateString = year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second;
            Date currentDate = df.parse(newDateString);
            // Positive when the stored time is in the past; a stamp ahead of the clock gives a
            // negative difference.
            long different = currentDate.getTime() - startDate.getTime();



            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;


            // Splits the difference into days, hours, minutes and seconds by division and
            // remainder: 3,723,000 ms gives 0 days, 1 hour, 2 minutes and 3 seconds.
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;

            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;

            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            long elapsedSeconds = different / secondsInMilli;

            // The result is false only when days and hours are 0 and minutes is exactly 1, i.e. a
            // difference from 60,000 to 119,999 ms. A row stored at 10:00:00 with the clock at
            // 10:01:30 gives false, and at 10:02:00 it gives true. A negative difference truncates
            // to zero or negative parts and gives true.
            if (elapsedDays > 0 || elapsedHours > 0 || (elapsedHours <= 0 && elapsedMinutes <= 0) || (elapsedHours <= 0 && elapsedMinutes >= 2)) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // An unparseable stamp returns false, so resendFailed skips that row.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the unix of the row position places from the end of the category list: with 5 rows,
     * position 1 reads index 4 and position 2 reads index 3. An empty list or an out-of-range
     * position, such as 6 or 0 here, gives "0", and a category outside "1" to "4" gives "".
     */
    private String getUnixAt(String category, int position) {
        List<LocalLiveChat> messages = new ArrayList<>();
        switch (category) {
            case "1":
                messages = LocalLiveChat.getPesanAdministrasi();
                if (messages != null && messages.size() > 0) {
                    try {
                        // Position is counted from the end, so a list that grows keeps position 1
                        // on its newest row at that end.
                        return messages.get(messages.size() - position).getUnix();
                    } catch (IndexOutOfBoundsException e) {
                        // Returning "0" also ends the offset stepping in callers, since "0"
                        // contains neither prefix they skip.
                        return "0";
                    }
                } else {
                    return "0";
                }
            case "2":
                messages = LocalLiveChat.getPesanKeuangan();
                if (messages != null && messages.size() > 0) {
                    try {
                        return messages.get(messages.size() - position).getUnix();
                    } catch (IndexOutOfBoundsException e) {
                        return "0";
                    }
                } else {
                    return "0";
                }
            case "3":
                messages = LocalLiveChat.getPesanWaliKelas();
                if (messages != null && messages.size() > 0) {
                    // Only this category also rebuilds the view on each call, so every
                    // getUnixAt("3", …) call in onNewMessageIntent and loadCategory calls
                    // setupChatList again.
                    view.setupChatList(messages);
                    try {
                        return messages.get(messages.size() - position).getUnix();
                    } catch (IndexOutOfBoundsException e) {
                        return "0";
                    }
                } else {
                    return "0";
                }
            case "4":
                messages = LocalLiveChat.getPesanGroup();
                if (messages != null && messages.size() > 0) {
                    try {
                        return messages.get(messages.size() - position).getUnix();
                    } catch (IndexOutOfBoundsException e) {
                        return "0";
                    }
                } else {
                    return "0";
                }
            default:
                return "";
        }
    }

    /**
     * Fetches rows newer than unix for one category, saves those not yet stored and shows the new
     * batch. Timeouts are retried at most twice over the presenter's life; other errors end with
     * view.onSendDone.
     */
    private void fetchNewest(final String unix, final String category) {
        // A start point still carrying the "kosong" prefix is refused with only a print, so no
        // request is made; this also covers a lastUnixKey value that sendMessage set from a
        // pending row.
        if (!unix.contains("kosong")) {
            // The shared batch list is replaced here, before the request, so rows added by an
            // earlier sync that has not completed are no longer in the field.
            messages = new ArrayList<>();
            app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
            api = app.getBaseApi();

            // unix is sent as given; "0", as getUnixAt returns for an empty or exhausted list, is
            // passed to the server like any other value.
            disposables.add(api.getNewestFeedback(Prefs.getString(PreferenceKeys.tokenKey, ""), category, unix)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribeWith(new DisposableObserver<ModelLiveChat>() {

                        @Override
                        public void onNext(ModelLiveChat value) {

                            // An error reply or a null data list clears every pending call in the
                            // composite, including those of other syncs, and asks the view to show
                            // the student found by findByaktif("on"); the composite itself stays
                            // usable for later calls.
                            if (!value.error && value.data != null) {

                                // Items of another category in the reply are skipped entirely.
                                for (int i = 0; i < value.data.size(); i++) {
                                    if (value.data.get(i).kategori.equals(category)) {
                                        if (value.data.get(i).files != null && value.data.get(i).files.size() > 0) {
                                            // A message's rows are saved only when findByUnixAndAdmin finds
                                            // no stored match before its first file is saved, so every
                                            // file of a new message gets its row. The match looks in
                                            // the category stored under messageCategoryKey, not the
                                            // category argument.
                                            boolean isNew = LocalLiveChat.findByUnixAndAdmin(value.data.get(i).unix, Prefs.getString(PreferenceKeys.messageCategoryKey, "0"), value.data.get(i).keAdmin) == null;
                                            for (int j = 0; j < value.data.get(i).files.size(); j++) {
                                                if (isNew) {
                                                    lastChat = new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, value.data.get(i).files.get(j).url, value.data.get(i).files.get(j).type, value.data.get(i).files.get(j).status, value.data.get(i).files.get(j).title);
                                                    lastChat.save();

                                                    // The view receives a separate object with the same
                                                    // fields as the saved row, not the saved row itself.
                                                    messages.add(new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, value.data.get(i).files.get(j).url, value.data.get(i).files.get(j).type, value.data.get(i).files.get(j).status, value.data.get(i).files.get(j).title));
                                                }
                                            }
                                        } else {
                                            // Without files a message is stored as one row with
                                            // empty url, type 0, status 0 and empty title, the
                                            // same shape fetchLastTen uses.
                                            if (LocalLiveChat.findByUnixAndAdmin(value.data.get(i).unix, Prefs.getString(PreferenceKeys.messageCategoryKey, "0"), value.data.get(i).keAdmin) == null) {
                                                lastChat = new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, "", 0, 0, "");
                                                lastChat.save();

                                                messages.add(new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, "", 0, 0, ""));
                                            }
                                        }
                                    }
                                }

                            } else {
                                disposables.clear();
                                view.showStudent(LocalSiswa.findByaktif("on"));

                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof SocketTimeoutException) {
                                // The counter allows retries while it is 0 or 1, so at most two
                                // timeouts are retried with the same unix and category. With no
                                // network the first timeout is not retried.
                                if (timeoutCount <= 1 && EduHelper.getInstance().isNetworkAvailable()) {
                                    timeoutCount += 1;
                                    fetchNewest(unix, category);
                                    return;
                                }
                            }

                            // Every error not retried ends here, including timeouts once the
                            // budget is spent; the view is told the operation ended and nothing is
                            // reloaded.
                            view.onSendDone();

                        }

                        @Override
                        public void onComplete() {
                            // onComplete follows a normal reply but not an error, so this step
                            // never runs after onError.
                            if (messages != null) {
                                List<LocalLiveChat> allMessages = new ArrayList<>();
                                switch (category) {
                                    case "1":
                                        allMessages = LocalLiveChat.getPesanAdministrasi();
                                        // With more than one stored row only the new batch goes to
                                        // showMessages; with one row, none, or a null list the
                                        // whole list is set up instead. The first message ever
                                        // stored thus takes the setupChatList path.
                                        if (allMessages != null && allMessages.size() > 1) {
                                            view.showMessages(messages);
                                        } else {
                                            view.setupChatList(allMessages);
                                        }
                                        break;
                                    case "2":
                                        allMessages = LocalLiveChat.getPesanKeuangan();
                                        if (allMessages != null && allMessages.size() > 1) {
                                            view.showMessages(messages);
                                        } else {
                                            view.setupChatList(allMessages);
                                        }
                                        break;
                                    case "3":
                                        allMessages = LocalLiveChat.getPesanWaliKelas();
                                        if (allMessages != null && allMessages.size() > 1) {
                                            view.showMessages(messages);
                                        } else {
                                            view.setupChatList(allMessages);
                                        }
                                        break;
                                    case "4":
                                        allMessages = LocalLiveChat.getPesanGroup();
                                        if (allMessages != null && allMessages.size() > 1) {
                                            view.showMessages(messages);
                                        } else {
                                            view.setupChatList(allMessages);
                                        }
                                        break;
                                }
                                // The list handed to the view is this field, cleared right after
                                // the call returns, so the view sees its contents only during the
                                // call unless it copies them.
                                messages.clear();
                            }
                        }
                    }));
        } else {
            // Skipped requests only print the unix.
            System.out.println(unix);
        }
    }

    /**
     * Fetches a batch from unix for one category, saving each matching item and showing the batch;
     * loadCategory calls it with "0" for an empty list and fetchForCategory with the unix of the
     * first stored row.
     */
    private void fetchLastTen(final String unix, final String category) {
        System.out.println("??? skip masuk load"+unix);
        app = EduPongoApplication.from(EduPongoApplication.getAppComponent().getContext());
        api = app.getBaseApi();
        // Same shared list as fetchNewest, replaced before the request.
        messages = new ArrayList<>();
        disposables.add(api.getlasttenFeedback(Prefs.getString(PreferenceKeys.tokenKey, ""), category, unix)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableObserver<ModelLiveChat>() {

                    @Override
                    public void onNext(ModelLiveChat value) {
                        if (!value.error && value.data != null) {

                            for (int i = 0; i < value.data.size(); i++) {
                                // Items of another category are neither saved nor shown, but the
                                // view update below still runs at the last index even when that
                                // item was skipped.
                                if (value.data.get(i).kategori.equals(category)) {
                                    // Each item is saved as it arrives, with no lookup of existing
                                    // rows, and a copy goes into the batch; an item with several
                                    // files gives one row per file.
                                    if (value.data.get(i).files != null && value.data.get(i).files.size() > 0) {
                                        for (int j = 0; j < value.data.get(i).files.size(); j++) {
                                            messages.add(new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, value.data.get(i).files.get(j).url, value.data.get(i).files.get(j).type, value.data.get(i).files.get(j).status, value.data.get(i).files.get(j).title));
                                            new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, value.data.get(i).files.get(j).url, value.data.get(i).files.get(j).type, value.data.get(i).files.get(j).status, value.data.get(i).files.get(j).title).save();
                                        }
                                    } else {
                                        messages.add(new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, "", 0, 0, ""));
                                        new LocalLiveChat(value.data.get(i).pesan, value.data.get(i).waktu, value.data.get(i).keAdmin, value.data.get(i).baca, value.data.get(i).kategori, value.data.get(i).pengirim, value.data.get(i).me, value.data.get(i).unix, "", 0, 0, "").save();
                                    }
                                }

                                // The view is updated once, after the last item has been handled;
                                // an empty data list skips the loop and leaves the view unchanged.
                                if (i == value.data.size() - 1) {

                                    List<LocalLiveChat> allMessages = new ArrayList<>();
                                    switch (category) {
                                        case "1":
                                            allMessages = LocalLiveChat.getPesanAdministrasi();
                                            // When the store holds more rows than the batch, the
                                            // batch is appended; otherwise the whole list is set
                                            // up. A first load of 10 into an empty store gives 10
                                            // against 10 and sets up the list, while a page of 10
                                            // on top of 10 stored gives 20 against 10 and appends.
                                            if (allMessages != null && allMessages.size() > messages.size()) {
                                                view.appendChats(messages);
                                            } else {
                                                view.setupChatList(allMessages);
                                            }
                                            break;
                                        case "2":
                                            allMessages = LocalLiveChat.getPesanKeuangan();
                                            if (allMessages != null && allMessages.size() > messages.size()) {
                                                view.appendChats(messages);
                                            } else {
                                                view.setupChatList(allMessages);
                                            }
                                            break;
                                        case "3":
                                            allMessages = LocalLiveChat.getPesanWaliKelas();
                                            if (allMessages != null && allMessages.size() > messages.size()) {
                                                view.appendChats(messages);
                                            } else {
                                                view.setupChatList(allMessages);
                                            }
                                            break;
                                        case "4":
                                            allMessages = LocalLiveChat.getPesanGroup();
                                            if (allMessages != null && allMessages.size() > messages.size()) {
                                                view.appendChats(messages);
                                            } else {
                                                view.setupChatList(allMessages);
                                            }
                                            break;
                                        // For a category outside "1" to "4" continue skips the
                                        // clear below; at the last index it just ends the loop.
                                        default:
                                            continue;
                                    }
                                    messages.clear();

                                }
                            }
                        } else {
                            // Same handling as fetchNewest for an error reply or missing data: all
                            // pending calls are cleared and the active student is shown.
                            disposables.clear();
                            view.showStudent(LocalSiswa.findByaktif("on"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof SocketTimeoutException) {
                            // Uses timeoutRetries rather than timeoutCount, so both methods have
                            // their own two-retry budget; the retry returns before onSendDone.
                            if (timeoutRetries <= 1 && EduHelper.getInstance().isNetworkAvailable()) {
                                timeoutRetries += 1;
                                fetchLastTen(unix, category);
                                return;
                            }
                            // A timeout that is not retried falls back to whatever the store holds
                            // for the category, and an empty list leaves the view as it is.
                            List<LocalLiveChat> allMessages = new ArrayList<>();
                            switch (category) {
                                case "1":
                                    allMessages = LocalLiveChat.getPesanAdministrasi();
                                    if (allMessages != null && allMessages.size() > 0) {
                                        view.setupChatList(allMessages);
                                    }
                                    break;
                                case "2":
                                    allMessages = LocalLiveChat.getPesanKeuangan();
                                    if (allMessages != null && allMessages.size() > 0) {
                                        view.setupChatList(allMessages);
                                    }
                                    break;
                                case "3":
                                    allMessages = LocalLiveChat.getPesanWaliKelas();
                                    if (allMessages != null && allMessages.size() > 0) {
                                        view.setupChatList(allMessages);
                                    }
                                    break;
                                case "4":
                                    allMessages = LocalLiveChat.getPesanGroup();
                                    if (allMessages != null && allMessages.size() > 0) {
                                        view.setupChatList(allMessages);
                                    }
                                    break;
                            }

                        }
                        // Reached by every error not retried, timeout or not.
                        view.onSendDone();

                    }

                    @Override
                    public void onComplete() {
                        if (lastChat != null) {
                        }
                    }
                }));
    }

    /**
     * Opens the local file at the path url through the view when it exists, otherwise shows a
     * "File not Found" toast.
     */
    private void openFile(Context context, String url) {
        File file = new File(url);
        if (file.exists()) {
            // The extension is taken as the text after the last dot of the name.
            String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);

            // getMimeTypeFromExtension returns null for an unknown extension, and that null is
            // passed on as the type.
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            String mimeType = myMime.getMimeTypeFromExtension(extension);

            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType(mimeType);
            List list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.openFileWithProvider(file, mimeType);
                } else {
                    view.openFile(file, mimeType);
                }
            } catch (Exception e) {
                // Any failure inside the view's open calls is only logged, so the user gets no
                // message from this step.
                Log.i(LiveChatPresenter.class.toString(), e.toString());
            }

        } else {
            view.showToast("File not Found");
        }
    }

    /**
     * TargetApi marks the body as written for API 19 so lint does not flag the calls it makes
     * there. Checks a picked file against a size limit and hands it to EduHelper for the chat
     * before showing the send page; a null intent does nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onFilePicked(Intent data) {
        File pickedFile;
        if (data != null) {
            final Uri uri = data.getData();
            String realPath = "";
            // A uri with no MIME type is resolved to a real path through EduHelper.getFilePath;
            // any other uri is read through a content resolver query for its name and size.
            if (EduPongoApplication.getAppComponent().getContext().getContentResolver().getType(uri) == null) {
                realPath = EduHelper.getFilePath(EduPongoApplication.getAppComponent().getContext(), uri);
                // When no real path is found only fileName is set from the uri path; nothing is
                // sent and no toast is shown.
                if (realPath == null) {
                    fileName = uri.getPath();
                } else {
                    pickedFile = new File(realPath);
                    fileName = pickedFile.getName();
                    // Size is in whole kilobytes: 2,000,000 bytes gives 1953 and passes, while
                    // 2,100,000 bytes gives 2050 and shows the "File Besar" toast.
                    long realSize = pickedFile.length() / 1024;
                    if (realSize < 2000) {
                        if (!pickedFile.getAbsolutePath().contains("Edupongo/Edupongo")) {
                        } else {
                            isEdupongoPath = true;
                        }
                        // A path inside the checked folder goes to saveFileFromUri; other paths go
                        // to saveDocument, whose IOException is only printed, so the send page is
                        // then not shown.
                        if (isEdupongoPath) {

                            EduHelper.getInstance().saveFileFromUri(fileName, uri, "chat");
                            view.showSentPage("file");
                        } else {
                            try {
                                EduHelper.getInstance().saveDocument(fileName, uri, "chat");
                                view.showSentPage("file");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        EduHelper.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(), "File Besar").show();
                    }

                }


            } else {
                // The query must return a row with DISPLAY_NAME and SIZE columns; the cursor is
                // moved to the first row and read without checking the result of moveToFirst.
                Cursor cursor = EduPongoApplication.getAppComponent().getContext().getContentResolver()
                        .query(uri, null, null, null, null);
                int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                cursor.moveToFirst();
                String displayName = cursor.getString(nameIndex);
                String path = uri.getPath();
                // The size column is read in bytes here, not kilobytes as in the other branch.
                Long filesize = cursor.getLong(sizeIndex);
                String size = Long.toString(filesize);
                fileName = displayName;
                filePath = path;


                System.out.println("??? size2" + size);
                // The limit is bytes: up to 2,000,000 passes, 2,000,001 shows the "File Besar"
                // toast.
                if (Integer.parseInt(size) < 2000001) {
                    if (!path.contains("Edupongo/Edupongo")) {
                    } else {
                        isEdupongoPath = true;
                    }
                    if (isEdupongoPath) {

                        EduHelper.getInstance().saveFileFromUri(fileName, uri, "chat");
                        view.showSentPage("file");
                    } else {
                        try {
                            EduHelper.getInstance().saveDocument(fileName, uri, "chat");
                            view.showSentPage("file");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    EduHelper.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(), "File Besar").show();
                }
            }
        }
    }

    /**
     * Only "file", in any letter case, opens the file picker; every other value opens the camera.
     */
    public void onPickerType(String type) {
        if (type.equalsIgnoreCase("file")) {
            view.pickFile();
        } else {
            view.openCamera();
        }
    }

    /**
     * Sends again the failed rows that the gagal query of the category returns. Category "1"
     * resends every such row, while categories 2 to 4 resend only rows for which isRecentTime
     * returns true.
     */
    public void resendFailed(String category) {
        List<LocalLiveChat> messages = new ArrayList<>();
        switch (category) {
            case "1":
                messages = LocalLiveChat.gagalAdmin();
                if (messages != null && messages.size() > 0) {
                    for (int i = 0; i < messages.size(); i++) {
                        // Type 0 is text and goes through resendMessage; type 1 goes to
                        // sendChatMedia with the text and url; type 2 goes to sendChatAttachment
                        // without text; rows of any other type are skipped.
                        if (messages.get(i).getType() == 0) {
                            resendMessage(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori());
                        } else if (messages.get(i).getType() == 1) {
                            EduHelper.getInstance().sendChatMedia(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        } else if (messages.get(i).getType() == 2) {
                            EduHelper.getInstance().sendChatAttachment(messages.get(i).getUnix(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        }
                    }
                }
                break;
            case "2":
                messages = LocalLiveChat.gagalKeuangan();
                if (messages != null && messages.size() > 0) {
                    for (int i = 0; i < messages.size(); i++) {
                        // isRecentTime is called again in each branch, so a row of a type other
                        // than 0 can be checked up to three times; a row whose age check fails is
                        // left for a later call.
                        if (messages.get(i).getType() == 0 && isRecentTime(messages.get(i).getWaktu())) {
                            resendMessage(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori());
                        } else if (messages.get(i).getType() == 1 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatMedia(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        } else if (messages.get(i).getType() == 2 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatAttachment(messages.get(i).getUnix(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        }
                    }
                }
                break;
            case "3":
                messages = LocalLiveChat.gagalKelas();
                if (messages != null && messages.size() > 0) {
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).getType() == 0 && isRecentTime(messages.get(i).getWaktu())) {
                            resendMessage(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori());
                        } else if (messages.get(i).getType() == 1 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatMedia(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        } else if (messages.get(i).getType() == 2 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatAttachment(messages.get(i).getUnix(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        }
                    }
                }
                break;
            case "4":
                messages = LocalLiveChat.gagalGroup();
                if (messages != null && messages.size() > 0) {
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).getType() == 0 && isRecentTime(messages.get(i).getWaktu())) {
                            resendMessage(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori());
                        } else if (messages.get(i).getType() == 1 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatMedia(messages.get(i).getUnix(), messages.get(i).getPesan(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        } else if (messages.get(i).getType() == 2 && isRecentTime(messages.get(i).getWaktu())) {
                            EduHelper.getInstance().sendChatAttachment(messages.get(i).getUnix(), messages.get(i).getKategori(), messages.get(i).getUrl(), messages.get(i).getType());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Only null and the empty string are rejected, so a message of spaces is still sent.
     */
    public void sendIfNotEmpty(String message, String category) {
        if (message == null || message.equals("")) {
        } else {
            sendMessage(message, category);
        }
    }

    /**
     * Shows or opens the attachment at position in the list of the category stored under
     * messageCategoryKey; position must be a valid index of that list.
     */
    public void openAttachment(int position) {
        List<LocalLiveChat> messages;
        // Any stored category other than "1", "2" or "3", including the default "0", uses the
        // group list.
        if (Prefs.getString(PreferenceKeys.messageCategoryKey, "0").equalsIgnoreCase("1")) {
            messages = LocalLiveChat.getPesanAdministrasi();

        } else if (Prefs.getString(PreferenceKeys.messageCategoryKey, "0").equalsIgnoreCase("2")) {
            messages = LocalLiveChat.getPesanKeuangan();

        } else if (Prefs.getString(PreferenceKeys.messageCategoryKey, "0").equalsIgnoreCase("3")) {
            messages = LocalLiveChat.getPesanWaliKelas();
        } else {
            messages = LocalLiveChat.getPesanGroup();
        }

        // Type 1 rows open the image detail with the row's url; getType is compared with equals,
        // so a null type falls to the else branch.
        if (messages.get(position) != null && messages.get(position).getType().equals(1)) {
            view.showImageDetail(messages.get(position).getUrl());
        } else {
            // A url containing the document folder segment is taken as a local path and opened
            // directly; any other url is treated as a server path and downloaded first.
            if (messages.get(position).getUrl().contains("Edupongo/Edupongo Document")) {
                openFile(EduPongoApplication.getAppComponent().getContext(), messages.get(position).getUrl());
            } else {
                EduHelper.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(), "Download File").show();
                // Type 1 rows never reach this call, so the type string passed on is never "1" and
                // saveFileAndOpen stores the download in the document folder.
                downloadDocument(messages.get(position).getUrl(), messages.get(position).getType().toString(), messages.get(position).getTitle());
            }
        }
    }


    /**
     * Handles a new-message intent with feedLoadKey "msg" by choosing a start unix for
     * fetchNewest, or an intent with messageKey "editpesan" by refreshing the current category
     * list.
     */
    public void onNewMessageIntent(Intent intent) {
        // getStringExtra is called again for the comparison, so the extra must keep the same value
        // between the null check and equals.
        if (intent != null && intent.getStringExtra(PreferenceKeys.feedLoadKey) != null && intent.getStringExtra(PreferenceKeys.feedLoadKey).equals("msg")) {
            try {
                // The category comes from the messageCategoryKey preference, not from the intent;
                // a value outside "1" to "4" does nothing.
                switch (Prefs.getString(PreferenceKeys.messageCategoryKey, "0")) {
                    case "1":
                        // A newest row that is pending or failed raises offset and handles the
                        // same intent again, walking back until a confirmed row or "0" is reached.
                        if (getUnixAt("1",offset) != null && (getUnixAt("1",offset).contains("kosong") || getUnixAt("1",offset).contains("gagal"))) {
                            offset++;
                            onNewMessageIntent(intent);

                        }else if ((Integer.parseInt(intent.getStringExtra(PreferenceKeys.unixKey)) > Integer.parseInt(getUnixAt("1",offset)))) {
                            // When the intent's unix is greater than the newest confirmed stored
                            // unix, e.g. 1600 against 1500, fetchNewest starts from 1500;
                            // otherwise it starts from lastUnixKey. offset goes back to 1 either
                            // way.
                            fetchNewest(getUnixAt("1",offset), "1");
                            offset=1;
                            System.out.println("??? un lebih besar");
                        } else {
                            // The fallback uses lastUnixKey with a default of "0"; fetchNewest
                            // skips it if it still carries the "kosong" prefix.
                            fetchNewest(Prefs.getString(PreferenceKeys.lastUnixKey, "0"), "1");
                            offset=1;
                            System.out.println("??? un lebih kecil");
                        }

                        break;

                    case "2":
                        if (getUnixAt("2",offset) != null && (getUnixAt("2",offset).contains("kosong") || getUnixAt("2",offset).contains("gagal"))) {
                            offset++;
                            onNewMessageIntent(intent);

                        }else if ((Integer.parseInt(intent.getStringExtra(PreferenceKeys.unixKey)) > Integer.parseInt(getUnixAt("2",offset)))) {
                            fetchNewest(getUnixAt("2",offset), "2");
                            offset=1;
                        } else {
                            fetchNewest(Prefs.getString(PreferenceKeys.lastUnixKey, "0"), "2");
                            offset=1;
                        }

                        break;
                    case "3":
                        if (getUnixAt("3", offset) != null && (getUnixAt("3", offset).contains("kosong") || getUnixAt("3",offset).contains("gagal"))) {
                            offset++;
                            onNewMessageIntent(intent);

                        } else if ((Integer.parseInt(intent.getStringExtra(PreferenceKeys.unixKey)) > Integer.parseInt(getUnixAt("3",offset)))) {
                            fetchNewest(getUnixAt("3",offset), "3");
                            offset=1;
                        } else {
                            fetchNewest(Prefs.getString(PreferenceKeys.lastUnixKey, "0"), "3");
                            offset=1;
                        }

                        break;
                    case "4":
                        if (getUnixAt("4",offset) != null && (getUnixAt("4",offset).contains("kosong") || getUnixAt("4",offset).contains("gagal"))) {
                            offset++;
                            onNewMessageIntent(intent);

                        } else if ((Integer.parseInt(intent.getStringExtra(PreferenceKeys.unixKey)) > Integer.parseInt(getUnixAt("4",offset)))) {
                            fetchNewest(getUnixAt("4",offset), "4");
                            offset=1;
                        } else {
                            fetchNewest(Prefs.getString(PreferenceKeys.lastUnixKey, "0"), "4");
                            offset=1;
                        }

                        break;

                }
            } catch (NumberFormatException e) {
                // a unix value that is not a number is ignored
            }
        } else if (intent != null && intent.getStringExtra(PreferenceKeys.messageKey) != null && intent.getStringExtra(PreferenceKeys.messageKey).equals("editpesan")) {
            // The editpesan case only rereads the list and calls refreshChats; an empty or null
            // list leaves the view unchanged.
            List<LocalLiveChat> messages;
            switch (Prefs.getString(PreferenceKeys.messageCategoryKey, "0")) {
                case "1":
                    messages = LocalLiveChat.getPesanAdministrasi();
                    if (messages != null && messages.size() > 0) {
                        view.refreshChats(messages);
                    }
                    break;
                case "2":
                    messages = LocalLiveChat.getPesanKeuangan();
                    if (messages != null && messages.size() > 0) {
                        view.refreshChats(messages);
                    }
                    break;
                case "3":
                    messages = LocalLiveChat.getPesanWaliKelas();
                    if (messages != null && messages.size() > 0) {
                        view.refreshChats(messages);
                    }
                    break;
                case "4":
                    messages = LocalLiveChat.getPesanGroup();
                    if (messages != null && messages.size() > 0) {
                        view.refreshChats(messages);
                    }
                    break;
            }
        }

    }

    /**
     * Puts the text stored under "isiText" into the message box when it is present and not an
     * empty string; a null bundle does nothing.
     */
    public void onBundleText(Bundle b) {
        if (b != null && b.get("isiText") != null && !b.get("isiText").equals("")) {
            view.setMessageText(b.get("isiText"));
        }
    }

    /**
     * With a network, shows the stored list and then syncs: fetchNewest from the newest confirmed
     * unix when rows exist, or fetchLastTen from "0" when none do. Without a network it hides the
     * loading state and shows only the stored list.
     */
    public void loadCategory(String category, boolean isFilterChange) {
        if (EduHelper.getInstance().isNetworkAvailable()) {
            // A filter change calls deleteMessage when the store holds any row, before the
            // category list is read below.
            if (isFilterChange && LocalLiveChat.getallPesan().size() > 0) {
                LocalLiveChat.deleteMessage();
            }

            List<LocalLiveChat> messages = new ArrayList<>();

            switch (category) {
                case "1":
                    messages = LocalLiveChat.getPesanAdministrasi();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                        // A pending or failed newest row raises offset and calls loadCategory
                        // again, which reads the list and calls setupChatList once more on each
                        // pass.
                        if (getUnixAt(category, offset) != null && getUnixAt(category, offset).contains("kosong") || getUnixAt(category, offset).contains("gagal")) {
                            offset++;
                            loadCategory(category, isFilterChange);

                        } else {
                            // offset is set back to 1 only after fetchNewest has been started, so
                            // the next load starts from the last row again.
                            fetchNewest(getUnixAt(category, offset), "1");
                            offset=1;
                        }
                    } else {
                        // An empty category starts from "0", so the server returns the first batch
                        // and fetchLastTen sets up the list from it.
                        fetchLastTen("0", "1");
                    }
                    break;
                case "2":
                    messages = LocalLiveChat.getPesanKeuangan();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                        if (getUnixAt(category, offset) != null && getUnixAt(category, offset).contains("kosong") || getUnixAt(category, offset).contains("gagal")) {
                            offset++;
                            loadCategory(category, isFilterChange);

                        } else {
                            fetchNewest(getUnixAt(category, offset), "2");
                            offset=1;

                        }
                    } else {
                        fetchLastTen("0", "2");
                    }
                    break;
                case "3":
                    messages = LocalLiveChat.getPesanWaliKelas();

                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                        if (getUnixAt(category, offset) != null && getUnixAt(category, offset).contains("kosong") || getUnixAt(category, offset).contains("gagal")) {
                            offset++;
                            loadCategory(category, isFilterChange);

                        } else {
                            fetchNewest(getUnixAt(category, offset), "3");
                            offset=1;
                        }
                    } else {
                        fetchLastTen("0", "3");
                    }
                    break;
                case "4":
                    messages = LocalLiveChat.getPesanGroup();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                        if (getUnixAt(category, offset) != null && getUnixAt(category, offset).contains("kosong") || getUnixAt(category, offset).contains("gagal")) {
                            offset++;
                            loadCategory(category, isFilterChange);

                        } else {
                            fetchNewest(getUnixAt(category, offset), "4");
                            offset=1;
                        }

                    } else {
                        fetchLastTen("0", "4");
                    }
                    break;
            }
        } else {
            // Offline, no request is made and an empty list leaves the view as it was.
            view.hideLoading();
            List<LocalLiveChat> messages = new ArrayList<>();
            switch (category) {
                case "1":
                    messages = LocalLiveChat.getPesanAdministrasi();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                    }
                    break;
                case "2":
                    messages = LocalLiveChat.getPesanKeuangan();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                    }
                    break;
                case "3":
                    messages = LocalLiveChat.getPesanWaliKelas();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                    }
                    break;
                case "4":
                    messages = LocalLiveChat.getPesanGroup();
                    if (messages != null && messages.size() > 0) {
                        view.setupChatList(messages);
                    }
                    break;
            }
        }
    }

    /**
     * Must be called before any method that sends a request, because they all add to the composite
     * created here.
     */
    public void attach(ChatView chatView) {
        this.view = chatView;
        // A new composite is created on every attach, so calls added before an earlier detach are
        // not carried over.
        disposables = new CompositeDisposable();
    }


    /**
     * Drops the view and clears pending calls so their callbacks do not reach a view that is gone;
     * it needs a prior attach, since disposables is created there.
     */
    public void detach() {
        view = null;
        disposables.clear();
    }


    /**
     * Requests a batch starting at the first row of the category list, the end opposite to the one
     * getUnixAt reads with position 1; any category other than "1", "2" or "3" uses the group
     * list.
     */
    public void fetchForCategory(String category) {
        String choosen, last;
        if (category.equalsIgnoreCase("1")) {
            choosen = "1";
            List<LocalLiveChat> messages = LocalLiveChat.getPesanAdministrasi();
            // The list must have at least one row; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            last = messages.get(0).getUnix();
        } else if (category.equalsIgnoreCase("2")) {
            choosen = "2";

            List<LocalLiveChat> messages = LocalLiveChat.getPesanKeuangan();
            last = messages.get(0).getUnix();
        } else if (category.equalsIgnoreCase("3")) {
            choosen = "3";
            List<LocalLiveChat> messages = LocalLiveChat.getPesanWaliKelas();
            last = messages.get(0).getUnix();
        } else {
            choosen = "4";

            List<LocalLiveChat> messages = LocalLiveChat.getPesanGroup();

            last = messages.get(0).getUnix();


        }
        // The chosen category and unix go to fetchLastTen, which saves every matching item it
        // receives.
        fetchLastTen(last, choosen);
    }


    /**
     * Decodes the photo, passes it to handleCameraImage and shows the send page, then deletes the
     * photo file whether or not decoding worked.
     */
    public void onCameraPhoto(File photo) {
        File photoFile = new File(photo.getAbsolutePath());
        if (photoFile.exists()) {
            // A photo that cannot be decoded is not passed on and the send page is not shown, but
            // the file is still deleted below.
            image = EduHelper.getInstance().decodeScaledBitmap(photoFile);
            if (image != null) {
                EduHelper.getInstance().handleCameraImage(photoFile, "camera", "chat");
                view.showSentPage("foto");
            }
            // handleCameraImage runs before the delete, so whatever it needs from the file must be
            // read during that call.
            try {
                photoFile.delete();
            } catch (Exception e) {
            }

        } else {
            System.out.println("??? data gak kosong 3");
        }
        System.out.println("??? data  kosong");
    }
}
