package com.quateren.android.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

@RunWith(RobolectricTestRunner.class)
public class CalendarAdapterTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final Date today = new Date();

    private Date monthsFromToday(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    private View cell(CalendarAdapter adapter, int position) {
        return adapter.getView(position, null, new FrameLayout(context));
    }

    private boolean isBold(TextView text) {
        return (text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0)
                || text.getPaint().isFakeBoldText();
    }

    private int colorOf(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void marksTodayAndGreysOtherMonthsWithoutAnyMarkers() {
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
}
