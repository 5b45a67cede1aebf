/*
 * Runs the static finders of the local models against ActiveAndroid over Robolectric's SQLite. The
 * plain Application means none of the app's own start-up runs. Each test saves a few rows through
 * the model constructors and then queries them: pupils per school and the active one, unread
 * announcements, administration chat messages, leave-request ordering, a missing column,
 * attachment deletion by size and week counting.
 */
package com.quateren.android.model;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.model.local.LocalLiveChat;
import com.quateren.android.model.local.LocalPengumuman;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.view.widget.ColumnHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local store's queries that the screens rest on, run on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalModelsTest {

    /**
     * Two base URLs let the same NIS be saved under two schools, so the finders must tell rows
     * apart by base URL.
     */
    private static final String SCHOOL_A = "https://demo.schoolapp.example/api/";
    private static final String SCHOOL_B = "https://other.schoolapp.example/api/";

    @Before
    public void setUp() {
        // Opens the database for the models; this must run before any save or query.
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pupilsAreFoundPerSchoolAndOneIsActive() {
        // The same NIS "1001" is saved under both schools; only this row has a user id and is
        // active.
        new LocalSiswa("Andi", "1001", "L", "7A", "tokA", "", SCHOOL_A, "on", "u1", "1").save();
        new LocalSiswa("Budi", "1001", "L", "8B", "tokB", "", SCHOOL_B, "off", null, "1").save();

        assertEquals("Andi", LocalSiswa.findBynimAndBaseUrl("1001", SCHOOL_A).getName());
        assertEquals("Budi", LocalSiswa.findBynimAndBaseUrl("1001", SCHOOL_B).getName());
        assertEquals("Andi", LocalSiswa.findByuserIdAndBaseUrl("u1", SCHOOL_A).getName());
        // A pupil without a user id is not found by one; the callers then try the NIS.
        assertNull(LocalSiswa.findByuserIdAndBaseUrl(null, SCHOOL_B));
        // The token lookup also filters by base URL, so the same token under the other school
        // finds nothing.
        assertEquals("Budi", LocalSiswa.findByTokenUrl("tokB", SCHOOL_B).getName());
        assertNull(LocalSiswa.findByTokenUrl("tokB", SCHOOL_A));

        // Switching the active pupil, as the login and the student switch do.
        LocalSiswa current = LocalSiswa.findByaktif("on");
        // The old pupil is switched off before the next is switched on, so findByaktif("on") never
        // meets two active rows.
        current.aktif = "off";
        current.save();
        LocalSiswa next = LocalSiswa.findBynimAndBaseUrl("1001", SCHOOL_B);
        next.aktif = "on";
        next.save();

        assertEquals("Budi", LocalSiswa.findByaktif("on").getName());
        // save() on a loaded model updates its row in place, so the count stays at two after the
        // switch.
        assertEquals(2, LocalSiswa.getAllsiswa().size());
    }

    @Test
    public void readAnnouncementIsNoLongerUnread() {
        // baca "0" marks an announcement unread; the third one is saved already read.
        new LocalPengumuman("1", "Libur", "isi", "2024-01-02 08:00:00", "", "0").save();
        new LocalPengumuman("2", "Rapat", "isi", "2024-01-05 08:00:00", "", "0").save();
        new LocalPengumuman("3", "Ujian", "isi", "2024-01-03 08:00:00", "", "1").save();

        assertEquals(2, unread());
        // The unread lookup returns null for a read announcement, which is what unread() relies
        // on.
        assertNull(LocalPengumuman.selectPengumumanBeumBaca("3"));

        LocalPengumuman opened = LocalPengumuman.selectField("idPengumuman", "2");
        opened.baca = "1";
        opened.save();

        assertEquals(1, unread());
        assertNull(LocalPengumuman.selectPengumumanBeumBaca("2"));
        // getPEngumuman lists the latest date first, and id "2" has the latest of the three.
        assertEquals("2", LocalPengumuman.getPEngumuman().get(0).getIdPengumuman());
    }

    /**
     * Counts the announcements for which the unread lookup finds a row, with one query per
     * announcement.
     */
    private static int unread() {
        int count = 0;
        for (LocalPengumuman p : LocalPengumuman.getPEngumuman()) {
            if (LocalPengumuman.selectPengumumanBeumBaca(p.getIdPengumuman()) != null) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void lastChatMessageOfACategorySkipsPendingAndFailedSends() {
        // Category "1" gets two sent messages, one whose unix has the "gagal" prefix and one with
        // the "kosong" prefix; category "2" gets one.
        chat("1", "1700000000", "2024-01-01 08:00:00");
        chat("1", "1700000100", "2024-01-01 09:00:00");
        chat("1", "gagal1700000150", "2024-01-01 09:30:00");
        chat("1", "kosong1700000200", "2024-01-01 10:00:00");
        chat("2", "1700000300", "2024-01-01 11:00:00");

        List<LocalLiveChat> admin = LocalLiveChat.getAdmin();
        // getAdmin keeps only category "1" rows without either prefix, so two rows remain, and the
        // last is the later of the two sent ones.
        assertEquals(2, admin.size());
        assertEquals("1700000100", admin.get(admin.size() - 1).unix);
        assertEquals(1, LocalLiveChat.getKeuangan().size());
        // gagalAdmin returns only the "gagal" row; the "kosong" row appears in neither list.
        assertEquals(1, LocalLiveChat.gagalAdmin().size());
    }

    private static void chat(String kategori, String unix, String waktu) {
        // Only the category, unix and time vary; the four trailing arguments stay null.
        new LocalLiveChat("halo", waktu, "0", "1", kategori, "Ortu", "1", unix, null, null, null, null).save();
    }

    @Test
    public void leaveRequestsAreListedByNumericIdDescending() {
        // Ids differ in digit count. As text in descending order they would sort 9, 10, 100, so
        // the expected 100, 10, 9 needs numeric ordering.
        new LocalPerizinan("9", "sakit", "sakit", "2024-01-01", "2024-01-02", "diterima", "t9").save();
        new LocalPerizinan("100", "izin", "izin", "2024-03-01", "2024-03-02", "send", "t100").save();
        new LocalPerizinan("10", "izin", "izin", "2024-02-01", "2024-02-02", "ditolak", "t10").save();

        List<LocalPerizinan> list = LocalPerizinan.getAllDataIzin();
        assertEquals("100", list.get(0).getIdPerizinan());
        assertEquals("10", list.get(1).getIdPerizinan());
        assertEquals("9", list.get(2).getIdPerizinan());
    }

    @Test
    public void columnMissingFromAnOldDatabaseIsAdded() {
        // A pupil table from an older app version, before userId existed.
        ActiveAndroid.execSQL("DROP TABLE LocalSiswa;");
        // Recreates the pupil table with the same columns as before, except userId.
        ActiveAndroid.execSQL("CREATE TABLE LocalSiswa (Id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, nis TEXT,"
                + " jenisKelamin TEXT, kelas TEXT, token TEXT, foto TEXT, baseurl TEXT, aktif TEXT, status TEXT);");

        // True means the column was already there. The false below means userId was missing, and
        // the save and lookup that follow only work if it has been added.
        assertTrue(ColumnHelper.ensureColumnExists(LocalSiswa.class, "nis"));
        assertFalse(ColumnHelper.ensureColumnExists(LocalSiswa.class, "userId"));

        new LocalSiswa("Andi", "1001", "L", "7A", "tokA", "", SCHOOL_A, "on", "u1", "1").save();
        // Storing and finding by userId proves the column now exists in the old table.
        assertEquals("1001", LocalSiswa.findByuserIdAndBaseUrl("u1", SCHOOL_A).getNis());
    }

    @Test
    public void attachmentsOfOneSizeAreAllRemoved() {
        new LocalFileAttachment("a.pdf", "12", "/a.pdf", "izin", "1").save();
        new LocalFileAttachment("b.pdf", "12", "/b.pdf", "izin", "1").save();
        new LocalFileAttachment("c.pdf", "30", "/c.pdf", "izin", "1").save();

        // Every attachment of size "12" is removed, not just the first match.
        LocalFileAttachment.deletebySize("12");
        // Only the size "30" file is left under "izin".
        assertEquals(1, LocalFileAttachment.getAtachmentIzin("izin").size());
    }

    @Test
    public void weeksOfAMonthAreCountedOncePerWeek() {
        // three weeks of two days each
        for (int day = 1; day <= 6; day++) {
            // (day + 1) / 2 maps days 1 to 6 onto weeks 1, 1, 2, 2, 3, 3. The "2024-09-0" prefix
            // only gives valid dates up to day 9.
            new LocalHariJadwal("9", String.valueOf((day + 1) / 2), String.valueOf(day), "2024-09-0" + day, "no").save();
        }
        // The result is three, the number of distinct weeks, not the six stored rows.
        assertEquals(3, LocalHariJadwal.getMaxminggu("9"));
    }
}
