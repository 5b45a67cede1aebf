/*
 * Binds each adapter's reused row or cell first to one item and then to another, and checks that
 * nothing from the first item carries over to the second: no check icon, paid colour, status
 * picture, circle or hidden container. Each test makes one view holder, or one convertView,
 * against a shared parent and binds it again and again. What is under test is whatever the earlier
 * bind left on that same view.
 */
package com.quateren.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quateren.android.R;
import com.quateren.android.model.ModelNotePresensi;
import com.quateren.android.model.local.LocalBiayaLain;
import com.quateren.android.model.local.LocalSPP;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.widget.RupiahFormatter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * Rows and cells that a list hands back for another item show that item alone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Only the ViewGroup that rows and cells are inflated against; it never holds them.
     */
    private final FrameLayout parent = new FrameLayout(context);

    @Test
    public void theActiveStudentsCheckLeavesARowReusedForAnotherStudentOrTheAddTile() {
        // Android creates Picasso's provider at start; Robolectric installs manifest providers on demand.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.quateren.android.com.squareup.picasso");
        // Only the first student has "on" in the eighth argument. Each loop pass binds position 0
        // first, so the reused holder always starts out showing a check.
        StudentAdapter adapter = new StudentAdapter(context, Arrays.asList(
                new LocalSiswa("Budi", "1001", "L", "7A", "t1", "", StandIn.BASE_URL, "on", "1", "1"),
                new LocalSiswa("Sari", "1002", "P", "7B", "t2", "", StandIn.BASE_URL, "off", "2", "1")));
        StudentAdapter.StudentViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // next is 1 for the second student and 2 for the position after the last student, which
        // the test's name treats as the add tile.
        for (int next = 1; next <= 2; next++) {
            adapter.onBindViewHolder(holder, 0);
            // Waiting here, rather than asserting at once, makes sure the row really showed the
            // check. Without it, the assertNull below could pass only because the first image had
            // not arrived yet.
            StandIn.await("the check", () -> holder.selectedIcon.getDrawable() != null);
            adapter.onBindViewHolder(holder, next);
            assertNull(holder.selectedIcon.getDrawable());
        }
    }

    /**
     * The amount goes in both the third and sixth arguments, so a null jumlah is null in both
     * places.
     */
    private LocalBiayaLain fee(String jumlah, String terbayar, String sisa) {
        return new LocalBiayaLain("1", "Buku", jumlah, terbayar, sisa, jumlah, "", "", "", "lain", "0", "");
    }

    @Test
    public void aFeeRowReusedAfterAPaidFeeShowsItsOwnAmountUnpaid() {
        // unpaid; then paid in part yet with nothing off what is left, which no icon fits
        BiayaLainAdapter adapter = new BiayaLainAdapter(context, Arrays.asList(
                fee("500000", "500000", "0"), fee("300000", "0", "300000"), fee("200000", "50000", "200000"),
                fee(null, "0", "100000")));
        // Position 0 is fully paid (terbayar equals jumlah, sisa "0"). Position 1 is unpaid.
        // Position 2 has 50000 paid but all 200000 still left. Position 3 has no amount.
        BiayaLainAdapter.BiayaLainViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        for (int next = 1; next <= 2; next++) {
            adapter.onBindViewHolder(holder, 0);
            adapter.onBindViewHolder(holder, next);
            // The expected text is built from the newly bound item, so position 1 must show 300000
            // formatted, not position 0's 500000 left over.
            assertEquals(RupiahFormatter.formatRupiah(Integer.valueOf(adapter.items.get(next).getJumlah())),
                    holder.billText.getText().toString());
            assertEquals(context.getColor(R.color.widgets_text), holder.billText.getCurrentTextColor());
            assertEquals(context.getColor(R.color.widgets_text), holder.titleText.getCurrentTextColor());
        }
        // The last bind in the loop was position 2, which no icon fits, so the paid icon from
        // position 0 must be gone.
        assertNull(holder.iconView.getDrawable());

        // a fee without its amount hides its row; the next fee there shows again
        adapter.onBindViewHolder(holder, 3);
        // Position 3 hides the container; binding position 1 into the same holder must make it
        // visible again.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.container.getVisibility());
    }

    @Test
    public void aMonthCellReusedForAMonthWithoutPaymentShowsNoStatus() {
        // July, the school year's first month, paid in full
        PaymentMonthAdapter adapter = new PaymentMonthAdapter(context, Collections.singletonList(
                new LocalSPP("7", "", "", "1", "100000", "100000", "spp", "2024/2025", "0", "1")));
        // A null convertView makes the adapter inflate a new cell. Month "7" has 100000 of 100000
        // paid, so it gets a status image.
        View cell = adapter.getView(0, null, parent);
        assertNotNull(((ImageView) cell.findViewById(R.id.item_pembayaran_imageview)).getDrawable());

        // Passing the first cell back as convertView makes the adapter reuse it. Position 1 has no
        // LocalSPP entry, because the list holds only one.
        ImageView august = adapter.getView(1, cell, parent).findViewById(R.id.item_pembayaran_imageview);
        assertNull(august.getDrawable());
    }

    @Test
    public void aNoteRowReusedForAnEmptyNoteShowsNoCircle() {
        AttendanceNoteAdapter adapter = new AttendanceNoteAdapter(Arrays.asList(
                new ModelNotePresensi("sakit", ""), new ModelNotePresensi("", "")));
        // The first note carries the status "sakit"; the second has an empty status and an empty
        // description.
        AttendanceNoteAdapter.AttendanceNoteViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Tidak ada acara", holder.description.getText().toString());
        // The circle background set for "sakit" must be cleared when the same holder shows an
        // empty note.
        assertNull(holder.icon.getBackground());
    }
}
