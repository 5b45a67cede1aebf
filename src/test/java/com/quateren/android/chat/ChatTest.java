/*
 * Robolectric tests of the chat screen, run against the school's API with pupil 1001 signed in.
 * setUp resets shared library state, grants media permissions and logs in, keeping the token for
 * direct API calls. Each test opens MainActivity on one chat category and drives it through views
 * and activity results. It then compares three things: the adapter count, the local LocalLiveChat
 * rows and what the API reports. Messages are matched by their unix id. The app gives a sent
 * message a placeholder id until the school confirms it, and the tests wait for that id to become
 * all digits. The controller is kept so tearDown can end the activity the test opened.
 */
package com.quateren.android.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.BaseAPI;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.chat.sentfile.SentFileFragment;
import com.quateren.android.model.ModelLiveChat;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.service.AutoLoadData;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.settings.SchoolFaults;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.widget.AttachmentBottomSheet;
import com.quateren.android.view.widget.EduHelper;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat of pupil 1001 with the school stand-in, opened the way a feedback
 * notification opens it (MainActivity "contact" with a "kategori"). The administration chat ("1")
 * holds the school's files and two pages of messages; messages are sent in the finance chat ("2").
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * One application per test, shared by the helpers and by setUp.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openChat. closeTheChat uses it to end the chat activity after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Read after login. Passed as-is to the direct BaseAPI calls that check what reached the
     * school.
     */
    private String token;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Two library singletons outlive Robolectric's per-test application: LocalBroadcastManager
        // (receivers of chats left open by earlier tests would also take this test's broadcasts)
        // and FileProvider's cache of roots (an earlier test's file folders).
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // Clearing the static instance makes the next getInstance build a fresh manager with no
        // receivers.
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its path roots in this static map, keyed by authority.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Android creates Picasso's provider at start; Robolectric installs manifest providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        // Granting these up front keeps the camera and picker flows from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        // Defaults to an empty string if login stored no token. The API calls would then be sent
        // without one.
        token = Prefs.getString(PreferenceKeys.tokenKey, "");
    }

    @After
    public void closeTheChat() {
        // Runs the lifecycle to destroy, so receivers the chat registered go away. Activities
        // built without the controller are not ended here.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Fetched on every call because resetBaseApi can replace the instance mid-test.
     */
    private BaseAPI school() {
        return EduPongoApplication.from(app).getBaseApi();
    }

    /**
     * Returns null for a fragment that is added but not resumed, such as one on the back stack.
     * Waits therefore pass only when that screen is in front.
     */
    private Fragment shown(String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() ? f : null;
    }

    private RecyclerView chatList() {
        return activity.findViewById(R.id.chat_chatlist);
    }

    private RecyclerView contacts() {
        return activity.findViewById(R.id.contact_list);
    }

    private static List<LocalLiveChat> stored(String kategori) {
        // Any category other than "1" maps to the finance messages.
        return kategori.equals("1") ? LocalLiveChat.getPesanAdministrasi() : LocalLiveChat.getPesanKeuangan();
    }

    /** Waits until the chat of kategori shows every stored message of it. */
    private void awaitChat(String kategori) {
        // The size > 0 check stops an empty chat from matching 0 == 0 before its messages load.
        StartRun.await("the chat " + kategori, () -> shown("pesan") != null && chatList().getAdapter() != null
                && stored(kategori).size() > 0 && chatList().getAdapter().getItemCount() == stored(kategori).size());
    }

    /**
     * The controller is kept so the activity is torn down after the test.
     */
    private void openChat(String kategori) {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tipe", "contact").putExtra("kategori", kategori)).setup();
        activity = controller.get();
        awaitChat(kategori);
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.chat_tulis_pesan)).setText(text);
        // Sending goes through the real button, so the fragment's own trimming and field clearing
        // run.
        activity.findViewById(R.id.chat_send).performClick();
    }

    private LocalLiveChat last(String kategori) {
        List<LocalLiveChat> messages = stored(kategori);
        // Throws IndexOutOfBoundsException when the category has no stored messages.
        return messages.get(messages.size() - 1);
    }

    private ModelLiveChat.Data atSchool(String kategori, String unix) {
        // Looks only in the page returned for cursor "0". It returns null when the unix is not
        // there, and the callers' .pesan then throws.
        for (ModelLiveChat.Data d : school().getNewestFeedback(token, kategori, "0").blockingFirst().data) {
            if (d.unix.equals(unix)) return d;
        }
        return null;
    }

    private static boolean confirmed(String unix) {
        // Ids the school assigns are all digits. Placeholders such as "kosong…" or "gagal…" fail
        // this, and so does an empty string, since + needs at least one digit.
        return unix.matches("[0-9]+");
    }

    private AttachmentBottomSheet openAttachSheet() {
        activity.findViewById(R.id.chat_attach).performClick();
        // The dialog is created asynchronously after the click, so both the fragment and a showing
        // dialog are awaited.
        StartRun.await("the attach sheet", () -> sheet() != null && sheet().getDialog() != null && sheet().getDialog().isShowing());
        return sheet();
    }

    private AttachmentBottomSheet sheet() {
        // Returns the first AttachmentBottomSheet found, or null if none is added.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AttachmentBottomSheet) return (AttachmentBottomSheet) f;
        }
        return null;
    }

    @Test
    public void theNewestPageLoadsAndOlderMessagesComeOnScrollingToTheTop() {
        List<ModelLiveChat.Data> newest = school().getlasttenFeedback(token, "1", "0").blockingFirst().data;
        // The first item of the newest page serves as the cursor for the page before it.
        List<ModelLiveChat.Data> older = school().getlasttenFeedback(token, "1", newest.get(0).unix).blockingFirst().data;
        // The scroll check below needs an older page that is not empty.
        assertTrue(older.size() > 0);

        openChat("1");
        assertEquals(newest.size(), chatList().getAdapter().getItemCount());
        // The chat opens on the newest page only, with its last message stored last.
        assertEquals(newest.get(newest.size() - 1).unix, last("1").getUnix());

        // Reaching the top is what makes the chat load the older page.
        chatList().scrollToPosition(0);
        StartRun.await("the older page", () -> chatList().getAdapter().getItemCount() == newest.size() + older.size());
        // Older messages are put before the newest page, so the first stored message is the older
        // page's first.
        assertEquals(older.get(0).unix, stored("1").get(0).getUnix());
    }

    @Test
    public void aTypedMessageShowsAtOnceAndKeepsTheSchoolsTimeButAnEmptyOneIsNotSent() {
        openChat("2");
        int before = chatList().getAdapter().getItemCount();
        // Whitespace only: nothing is stored, and the field is still cleared.
        type("   ");
        assertEquals(before, stored("2").size());
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_tulis_pesan)).getText().toString());

        // The timestamp makes the text unique, so an earlier run's message cannot satisfy the
        // checks.
        String text = "Apakah SPP bisa dicicil? " + System.currentTimeMillis();
        type(text);
        // shown before the school answers, under a placeholder id
        assertEquals(before + 1, chatList().getAdapter().getItemCount());
        assertEquals(text, last("2").getPesan());
        // The unix is passed as the assertion message so a failure shows the actual id.
        assertTrue(last("2").getUnix(), last("2").getUnix().startsWith("kosong"));
        assertEquals("", ((EditText) activity.findViewById(R.id.chat_tulis_pesan)).getText().toString());

        StartRun.await("the school's time", () -> confirmed(last("2").getUnix()));
        assertEquals(text, last("2").getPesan());
        assertEquals(text, atSchool("2", last("2").getUnix()).pesan);
        // The count stays the same, because the confirmed id replaces the placeholder row instead
        // of adding a second one.
        assertEquals(before + 1, chatList().getAdapter().getItemCount());
    }

    @Test
    public void aMessageThatFailsIsMarkedFailedAndResentOnTheNextOpen() {
        openChat("2");
        // Saved so the working URL can be restored for the resend step.
        String schoolUrl = Prefs.getString(PreferenceKeys.baseUrlKey, "");
        // the school cannot be reached for the moment
        Prefs.putString(PreferenceKeys.baseUrlKey, "https://offline.schoolapp.example/api/");
        // The API has to be rebuilt for the new base URL to take effect.
        EduPongoApplication.from(app).resetBaseApi();
        String text = "Mohon konfirmasi pembayaran " + System.currentTimeMillis();
        type(text);
        // The placeholder prefix changes to "gagal" once the send fails.
        StartRun.await("the message failed", () -> last("2").getUnix().startsWith("gagal"));
        assertEquals(text, last("2").getPesan());

        Prefs.putString(PreferenceKeys.baseUrlKey, schoolUrl);
        // Rebuilt again, so the resend on the next open reaches the school.
        EduPongoApplication.from(app).resetBaseApi();
        activity.onBackPressed();
        StartRun.await("the contacts", () -> shown("contact") != null && contacts().getAdapter() != null
                && contacts().findViewHolderForAdapterPosition(1) != null);
        // Row 1 of the contacts opens category "2", the chat whose stored messages the checks
        // read.
        contacts().findViewHolderForAdapterPosition(1).itemView.performClick();

        StartRun.await("the message resent", () -> shown("pesan") != null && confirmed(last("2").getUnix()));
        assertEquals(text, last("2").getPesan());
        assertEquals(text, atSchool("2", last("2").getUnix()).pesan);
    }

    @Test
    public void aCameraPhotoIsPreviewedAndSentWithItsCaption() throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Without a resolving activity the capture intent has nothing to start. This registers one
        // in Robolectric's package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openChat("2");

        openAttachSheet().getDialog().findViewById(R.id.attach_kamera).performClick();
        StartRun.await("the camera", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a FileProvider URI under the app's provider authority.
        assertEquals("com.quateren.android.provider", output.getAuthority());
        // No camera runs, so a real 64×48 PNG is written to the file the fragment gave the camera.
        File photo = ((ChatFragment) shown("pesan")).cameraFile;
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data. The fragment reads the photo from cameraFile.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The preview is ready only when the caption input is visible and the image view has a
        // drawable.
        StartRun.await("the preview", () -> shown("sent") instanceof SentFileFragment
                && activity.findViewById(R.id.sent_file_input_text).getVisibility() == View.VISIBLE
                && ((ImageView) activity.findViewById(R.id.sent_file_prev)).getDrawable() != null);
        String caption = "Bukti transfer " + System.currentTimeMillis();
        ((EditText) activity.findViewById(R.id.sent_file_add_caption)).setText(caption);
        activity.findViewById(R.id.sent_file_send).performClick();

        StartRun.await("the photo sent", () -> shown("pesan") != null && caption.equals(last("2").getPesan())
                && confirmed(last("2").getUnix()));
        // Type 1 marks a photo, both locally and in the school's file entry below.
        assertEquals(Integer.valueOf(1), last("2").getType());
        ModelLiveChat.Data sent = atSchool("2", last("2").getUnix());
        assertEquals(caption, sent.pesan);
        assertEquals(1, sent.files.size());
        assertEquals(Integer.valueOf(1), sent.files.get(0).type);
        // The list is awaited separately because the adapter may update after the stored row is
        // confirmed.
        StartRun.await("the photo in the chat", () -> chatList().getAdapter().getItemCount() == stored("2").size());
    }

    @Test
    public void aPickedDocumentIsSentWithoutPreviewAndOtherOpenScreensStay() throws IOException {
        // attendance and tuition, opened before the upload ends, take its broadcasts too
        for (String tipe : new String[]{"absensi", "pembayaran"}) {
            // These activities are never destroyed by tearDown, so they stay open through the
            // upload.
            Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tipe", tipe)).setup();
        }
        openChat("2");
        openAttachSheet().getDialog().findViewById(R.id.attach_galery).performClick();
        StartRun.await("the file picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery button starts a chooser rather than a direct picker intent.
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        File letter = new File(app.getCacheDir(), "surat-keterangan.pdf");
        // A tiny file with a PDF header is enough to be read and uploaded.
        Files.write(letter.toPath(), "%PDF-1.4 surat keterangan".getBytes());
        // The picked document comes back as a file URI in the result data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(letter)));

        StartRun.await("the document sent", () -> shown("pesan") != null
                && "surat-keterangan.pdf".equals(last("2").getTitle()) && confirmed(last("2").getUnix()));
        // Type 2 marks a document. Unlike the photo, it goes out at once with no preview step.
        assertEquals(Integer.valueOf(2), last("2").getType());
        ModelLiveChat.Data sent = atSchool("2", last("2").getUnix());
        assertEquals("surat-keterangan.pdf", sent.files.get(0).title);
        assertEquals(Integer.valueOf(2), sent.files.get(0).type);
    }

    @Test
    public void aTappedFileFromTheSchoolIsDownloadedAndOpened() throws IOException {
        openChat("1");
        List<LocalLiveChat> messages = stored("1");
        int position = -1;
        // Stops at the first type 2 message. The -1 sentinel stays if none exists, and the assert
        // below fails.
        for (int i = 0; i < messages.size() && position < 0; i++) {
            if (Integer.valueOf(2).equals(messages.get(i).getType())) position = i;
        }
        assertTrue(position >= 0);
        LocalLiveChat file = messages.get(position);
        // a name with more dots than the one before its extension
        file.title = "formulir.data.siswa.pdf";
        // Saved so the bubble and the download use the new title.
        file.save();
        final int at = position;
        // The row must be scrolled into view to have a bound view holder to click.
        chatList().scrollToPosition(at);
        StartRun.await("its bubble", () -> chatList().findViewHolderForAdapterPosition(at) != null);
        chatList().findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.parent_file_other).performClick();
        assertEquals("Download File", ShadowToast.getTextOfLatestToast());

        Intent viewer = StartRun.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The MIME type comes from the text after the last dot, "pdf", not after the first.
        assertEquals("application/pdf", viewer.getType());
        assertEquals("com.quateren.android.provider", viewer.getData().getAuthority());
        // The download is kept under the document folder with the full title as its name.
        File saved = new File(EduHelper.getInstance().getEdupongoFolder("Edupongo Document"), file.getTitle());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).startsWith("%PDF"));
    }

    @Test
    public void aFeedbackPushRefreshesTheOpenChat() {
        openChat("2");
        int before = chatList().getAdapter().getItemCount();
        // a message reaches the school from elsewhere, and its push arrives
        String text = "Dikirim dari perangkat lain " + System.currentTimeMillis();
        // Sent straight through the API, so the school holds a message the open chat has not
        // loaded yet.
        String unix = school().getResponKirimPesan(token, part(text), part("2"), null, null, part("lain"))
                .blockingFirst().data.unix;
        // startCommand delivers the push intent to the service, as a real feedback push would.
        Robolectric.buildIntentService(AutoLoadData.class, new Intent(app, AutoLoadData.class)
                .putExtra(PreferenceKeys.feedNotifKey, "feedback").putExtra(PreferenceKeys.unixKey, unix))
                .create().startCommand(0, 1);

        StartRun.await("the new message", () -> chatList().getAdapter().getItemCount() == before + 1);
        assertEquals(text, last("2").getPesan());
        // The refreshed row keeps the school's unix, not a placeholder.
        assertEquals(unix, last("2").getUnix());
    }

    private static RequestBody part(String value) {
        // Each text field is sent as its own text/plain part.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void aChatHoldingOnlyAnUnsentMessageStillLoadsTheSchoolsMessages() {
        // A local row with a placeholder unix and a far-future time. It is the only message the
        // chat holds before loading.
        new LocalLiveChat("Belum terkirim", "2099-01-01 08:00:00", "1", "1", "2", "", "1", "kosong123", "", 0, 0, "").save();
        openChat("2");
        // More than one row means the school's messages loaded despite the local-only one.
        assertTrue(stored("2").size() > 1);
        // The unsent row keeps its placeholder id and stays last after the load.
        assertEquals("kosong123", last("2").getUnix());
    }

    @Test
    public void aNewMessageWithTwoFilesKeepsBoth() throws IOException {
        openChat("2");
        int before = stored("2").size();
        // Sixty past the newest stored id, so the reply counts as newer. parseInt needs that last
        // id to be numeric, which holds right after openChat.
        String unix = String.valueOf(Integer.parseInt(last("2").getUnix()) + 60);
        String message = "{\"error\":false,\"error_message\":\"\",\"data\":[{\"files\":["
                + "{\"type\":2,\"status\":1,\"title\":\"jadwal.pdf\",\"url\":\"uploads/feedback/jadwal.pdf\"},"
                + "{\"type\":2,\"status\":1,\"title\":\"denah.pdf\",\"url\":\"uploads/feedback/denah.pdf\"}],"
                + "\"ke_admin\":\"0\",\"me\":\"0\",\"pengirim\":\"Bagian Keuangan\",\"pesan\":\"Dua berkas\","
                + "\"unix\":\"" + unix + "\",\"waktu\":\"2099-01-01 08:00:00\",\"kategori\":\"2\",\"baca\":\"0\"}]}";
        // Only the "feedback/setelah/" request gets this canned 200 reply. Closing the try block
        // ends that override.
        try (SchoolFaults school = new SchoolFaults().answer("feedback/setelah/", 200, message).use()) {
            Robolectric.buildIntentService(AutoLoadData.class, new Intent(app, AutoLoadData.class)
                    .putExtra(PreferenceKeys.feedNotifKey, "feedback").putExtra(PreferenceKeys.unixKey, unix))
                    .create().startCommand(0, 1);
            StartRun.await("the new message", () -> chatList().getAdapter().getItemCount() > before);
        }
        // One message with two files becomes two stored rows, in the order the files were listed.
        assertEquals(before + 2, stored("2").size());
        assertEquals("jadwal.pdf", stored("2").get(before).getTitle());
        assertEquals("denah.pdf", stored("2").get(before + 1).getTitle());
    }
}
