/*
 * Robolectric tests that render CalendarAdapter cells through getView and check the visible marks.
 * They cover bold text and today's circle colour, grey text for days of another month, and a
 * visible attendance circle for a marked day. They also check that a cell view reused for a plain
 * day is fully reset. Colours are compared by value against the drawable and colour resources, not
 * by object identity.
 */
package com.quateren.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalModelAbsen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    /**
     * Robolectric's application, so layouts, drawables and colours resolve from the app's
     * resources.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so each test takes its own today.
     */
    private final Date today = new Date();

    /**
     * Calendar.add clamps the day, so 31 January plus one month is the last day of February; the
     * result always lies in another month.
     */
    private Date monthsFromToday(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * A null convertView makes the adapter build a fresh cell, with the FrameLayout as its parent.
     */
    private View cell(CalendarAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    /**
     * Accepts either way of bolding: a bold typeface style or fake-bold paint.
     */
    private boolean isBold(TextView text) {
        return (text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0)
                || text.getPaint().isFakeBoldText();
    }

    /**
     * getDrawable returns new objects, so backgrounds are compared by their fill colour.
     */
    private int colorOf(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void marksTodayAndGreysOtherMonthsWithoutAnyMarkers() {
        // Null markers check that cells still render when there is no attendance data.
        CalendarAdapter adapter = new CalendarAdapter(context,
                new ArrayList<>(Arrays.asList(today, monthsFromToday(1))), today, null);

        View todayCell = cell(adapter, 0);
        TextView todayText = todayCell.findViewById(R.id.calender_text);
        assertTrue(isBold(todayText));
        assertEquals(colorOf(context.getDrawable(R.drawable.circle_today)),
                colorOf(todayCell.findViewById(R.id.calender_background).getBackground()));

        TextView otherMonthText = cell(adapter, 1).findViewById(R.id.calender_text);
        assertEquals(context.getColor(R.color.absensi_bukan_bulan_text), otherMonthText.getCurrentTextColor());
        assertFalse(isBold(otherMonthText));
    }

    @Test
    public void markerOnTodayShowsItsCircleAndKeepsTodayBold() {
        HashSet<LocalModelAbsen> markers = new HashSet<>(Collections.singletonList(
                new LocalModelAbsen(today, LocalModelAbsen.ABSEN_MASUK)));
        CalendarAdapter adapter = new CalendarAdapter(context,
                new ArrayList<>(Collections.singletonList(today)), today, markers);

        View todayCell = cell(adapter, 0);
        View status = todayCell.findViewById(R.id.calender_background_dua);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(colorOf(context.getDrawable(R.drawable.circle_masuk)), colorOf(status.getBackground()));
        assertTrue(isBold(todayCell.findViewById(R.id.calender_text)));
    }

    @Test
    public void aCellReusedForAPlainDayKeepsNothingOfItsLastDay() {
        // two days of this month besides today, the first marked
        Calendar month = Calendar.getInstance();
        List<Date> days = new ArrayList<>();
        // The loop starts at day 1 and skips today's day of the month, so the days are 1 and 2, or
        // 1 and 3 when today is the 2nd.
        for (int d = 1; days.size() < 2; d++) {
            if (d == today.getDate()) continue;
            month.set(Calendar.DAY_OF_MONTH, d);
            days.add(month.getTime());
        }
        HashSet<LocalModelAbsen> markers = new HashSet<>(Collections.singletonList(
                new LocalModelAbsen(days.get(0), LocalModelAbsen.ABSEN_MASUK)));
        CalendarAdapter adapter = new CalendarAdapter(context,
                new ArrayList<>(Arrays.asList(days.get(0), today, monthsFromToday(1), days.get(1))), today, markers);
        FrameLayout parent = new FrameLayout(context);
        // the marked day, today, a day of next month
        for (int last = 0; last < 3; last++) {
            // Each earlier cell is fed back as the convertView for position 3, so any state it
            // carried must be cleared.
            View cell = adapter.getView(3, adapter.getView(last, null, parent), parent);
            assertEquals(View.GONE, cell.findViewById(R.id.calender_background_dua).getVisibility());
            assertNull(cell.findViewById(R.id.calender_background).getBackground());
            TextView text = cell.findViewById(R.id.calender_text);
            assertEquals(context.getColor(R.color.widgets_day_text), text.getCurrentTextColor());
            assertFalse(isBold(text));
        }
    }
}
