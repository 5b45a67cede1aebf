/*
 * Robolectric tests of the chat contact list, with pupil 1001 logged in. The first test gets the
 * contacts straight from the API as the expected values. It then opens the list through the home
 * tile and compares each row's title, last message and unread badge. Tapping a row must open that
 * category's chat and store the category in Prefs. The second test opens a chat the way a
 * notification does and checks that back returns to the four contacts.
 */
package com.quateren.android.contact;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.chat.ChatFragment;
import com.quateren.android.model.ModelContactChat;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.StartRun;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The chat contacts of pupil 1001 against the school stand-in, opened from the
 * home tile "Pesan" or from a feedback notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installPicasso() {
        // Android creates Picasso's provider at start; Robolectric installs manifest providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
    }

    /**
     * Throws if the id is missing from the row or is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Null for a fragment that is added but not resumed, so waits pass only when it is in front.
     */
    private static Fragment shown(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() ? f : null;
    }

    @Test
    public void theFourCategoriesShowTheirLastMessageAndUnreadCountAndAPickOpensItsChat() {
        // logIn returns the intent the login started, which is used to open the home screen.
        Intent homeIntent = StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        // Fetched directly from the API, these are the values each row must show.
        List<ModelContactChat.Data> atSchool = EduPongoApplication.from(app).getBaseApi()
                .getContact(Prefs.getString(PreferenceKeys.tokenKey, "")).blockingFirst().data;
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class, homeIntent).setup().get();
        StartRun.await("the tiles", () -> home.findViewById(R.id.home2_list_fitur) != null
                && StartRun.findText(home.findViewById(R.id.home2_list_fitur), "Pesan") != null);
        StartRun.clickText(home.findViewById(R.id.home2_list_fitur), "Pesan");
        // Builds MainActivity from the intent the tile actually started, so the tile's own extras
        // are the ones tested.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, StartRun.nextStarted(home)).setup().get();

        RecyclerView list = activity.findViewById(R.id.contact_list);
        // Row 3 must also be bound, or the loop below would find no view holder for the last row.
        StartRun.await("the four contacts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(3) != null);
        // The rows must appear in this fixed order, matched by index with the API's list.
        String[] titles = {"Admin", "Keuangan", "Wali Kelas", "Group Kelas"};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles[i], text(row, R.id.item_contact_judul));
            assertEquals(atSchool.get(i).pesan, text(row, R.id.item_contact_keterangan));
            // The count arrives as a string. The badge is shown only when it is above zero, and
            // then shows that same string.
            boolean unread = Integer.parseInt(atSchool.get(i).unread) > 0;
            assertEquals(titles[i], unread ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_contactc_frame_notif).getVisibility());
            if (unread) assertEquals(atSchool.get(i).unread, text(row, R.id.item_contactc_unread));
        }

        // Row 2 is expected to select category "3", checked in Prefs below.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartRun.await("the chat with the class teacher", () -> shown(activity, "pesan") instanceof ChatFragment
                && ((RecyclerView) activity.findViewById(R.id.chat_chatlist)).getAdapter() != null);
        assertEquals("3", Prefs.getString(PreferenceKeys.messageCategoryKey, ""));
        List<LocalLiveChat> messages = LocalLiveChat.getPesanWaliKelas();
        assertEquals(messages.size(), ((RecyclerView) activity.findViewById(R.id.chat_chatlist)).getAdapter().getItemCount());
        // The chat's newest local message is the text the contact row previewed.
        assertEquals(atSchool.get(2).pesan, messages.get(messages.size() - 1).getPesan());
    }

    @Test
    public void aFeedbackNotificationOpensItsChatAndBackShowsTheContacts() {
        StartRun.logIn(new Intent(app, LoginActivity2.class), "1001", "budi1001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("tipe", "contact").putExtra("kategori", "3")).setup().get();
        // A "contact" intent that carries a kategori goes straight to that chat.
        StartRun.await("the chat", () -> shown(activity, "pesan") instanceof ChatFragment);
        assertEquals("3", Prefs.getString(PreferenceKeys.messageCategoryKey, ""));

        // Back from a chat opened this way lands on the contact list, not outside the activity.
        activity.onBackPressed();
        StartRun.await("the contacts", () -> shown(activity, "contact") != null
                && ((RecyclerView) activity.findViewById(R.id.contact_list)).getAdapter() != null
                && ((RecyclerView) activity.findViewById(R.id.contact_list)).getAdapter().getItemCount() == 4);
    }
}
