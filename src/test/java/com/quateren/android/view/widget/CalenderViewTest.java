package com.quateren.android.view.widget;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.quateren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class CalenderViewTest {

    private ListAdapter showMonth(int year, int month) {
        CalenderView view = new CalenderView(RuntimeEnvironment.getApplication(), null);
        view.updateCalendar(new GregorianCalendar(year, month, 1).getTime(), null);
        return ((GridView) view.findViewById(R.id.calendar_grid)).getAdapter();
    }

    @Test
    public void thirtyDayMonthStartingOnSundayKeepsItsThirtiethDay() {
        // 1 September 2024 is a Sunday: six leading August days, so 36 cells are needed.
        ListAdapter cells = showMonth(2024, Calendar.SEPTEMBER);

        assertEquals(42, cells.getCount());
        Date last = (Date) cells.getItem(35);
        assertEquals(30, last.getDate());
        assertEquals(Calendar.SEPTEMBER, last.getMonth());
    }

    @Test
    public void monthFillingFiveWeeksGetsThirtyFiveCells() {
        // 1 June 2024 is a Saturday: five leading May days plus 30 days fill 35 cells exactly.
        ListAdapter cells = showMonth(2024, Calendar.JUNE);

        assertEquals(35, cells.getCount());
        assertEquals(30, ((Date) cells.getItem(34)).getDate());
    }
}
