/*
 * Logs pupil 1001 in through StartRun and opens MainActivity on the contact screen for category
 * "1". It waits for the first picture message (type 1) among LocalLiveChat's administration
 * messages, scrolls the chat list to it and taps its image. It then drives the paused main looper
 * until the "detail" fragment shows a decoded bitmap. The URL stored on that message must equal
 * the fragment's "imageurl" argument, which ties the local message to what is on screen.
 */
package com.quateren.android.imagedetail;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A picture the school sent in the administration chat (pupil 1001), tapped and
 * shown full screen from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailTest {

    /** Android creates Picasso's provider at start; Robolectric installs manifest providers on demand. */
    @Before
    public void picasso() {
        // The authority must match the one the app declares for Picasso's provider, which gives
        // Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
    }

    @Test
    public void aTappedChatPictureIsShownFullScreenFromTheSchool() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so permission checks made by the screens see these
        // as held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tipe", "contact").putExtra("kategori", "1")).setup().get();

        // Waits on the local store rather than the view, since the index found here is then used
        // as the adapter position.
        StartRun.await("the picture in the chat", () -> picture(LocalLiveChat.getPesanAdministrasi()) >= 0);
        // The index into getPesanAdministrasi is taken as the adapter position, so the adapter
        // must list these messages in the same order.
        int position = picture(LocalLiveChat.getPesanAdministrasi());
        String url = LocalLiveChat.getPesanAdministrasi().get(position).getUrl();
        RecyclerView chat = activity.findViewById(R.id.chat_chatlist);
        StartRun.await("its bubble", () -> chat.getAdapter() != null && chat.getAdapter().getItemCount() > position);
        // A RecyclerView only creates holders for rows that are laid out, so the row is scrolled
        // in before its holder is looked up.
        chat.scrollToPosition(position);
        StartRun.await("its bubble on screen", () -> chat.findViewHolderForAdapterPosition(position) != null);
        chat.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_image_other).performClick();

        // Picasso hands finished pictures over in batches after 200 ms of the (paused) clock
        for (int i = 0; i < 100 && !pictureShown(activity); i++) {
            // Each round advances the paused clock by 250 ms, past the 200 ms batch delay. It then
            // sleeps 20 ms of real time so Picasso's background threads can decode. At most 100
            // rounds, about 2 s of sleep, run before the assertion below fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue("the picture full screen", pictureShown(activity));
        // The fragment tagged "detail" carries the tapped message's URL under "imageurl".
        assertEquals(url, activity.getSupportFragmentManager().findFragmentByTag("detail").getArguments().getString("imageurl"));
        // The stored URL is a relative path, not a full address.
        assertTrue(url, url.startsWith("uploads/"));
    }

    /**
     * True only once the detail fragment is an ImageDetailFragment with a view whose
     * image_prev_image holds a BitmapDrawable, i.e. the decoded picture has arrived. A drawable of
     * any other type does not count.
     */
    private static boolean pictureShown(MainActivity activity) {
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("detail");
        return detail instanceof ImageDetailFragment && detail.getView() != null
                && ((ImageView) detail.getView().findViewById(R.id.image_prev_image)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Returns the index of the first message whose type is 1, or -1. Integer.valueOf(1).equals
     * tolerates a null type, which unboxing with == would not.
     */
    private static int picture(List<LocalLiveChat> messages) {
        for (int i = 0; i < messages.size(); i++) {
            if (Integer.valueOf(1).equals(messages.get(i).getType())) return i;
        }
        return -1;
    }
}
