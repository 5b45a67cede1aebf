/*
 * Renders a month with updateCalendar and reads the grid's adapter. A month gets 35 cells when the
 * leading days of the previous month plus its own days fit in five weeks, and 42 otherwise, and
 * its last day must still be in the grid. The parenting test also checks that resetToCurrentMonth
 * brings back today's month and that tapping today reaches the event handler once.
 */
package com.quateren.android.view.widget;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.quateren.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalenderViewTest {

    /**
     * Attributes and events are null, because only the dates shown matter here.
     */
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
        // Index 35 is the six leading days plus 29, which is the 30th of September; a grid of 35
        // cells would end at the 29th.
        Date last = (Date) cells.getItem(35);
        assertEquals(30, last.getDate());
        assertEquals(Calendar.SEPTEMBER, last.getMonth());
    }

    @Test
    public void monthFillingFiveWeeksGetsThirtyFiveCells() {
        // 1 June 2024 is a Saturday: five leading May days plus 30 days fill 35 cells exactly.
        ListAdapter cells = showMonth(2024, Calendar.JUNE);

        assertEquals(35, cells.getCount());
        // Five leading days put the 30th at index 5 + 29 = 34, which is the last cell.
        assertEquals(30, ((Date) cells.getItem(34)).getDate());
    }

    @Test
    public void parentingCalendarShowsSixWeeksWhenNeededAndTheCurrentMonthAnswersAgainAfterAnother() {
        ParentingCalendarView view = new ParentingCalendarView(RuntimeEnvironment.getApplication(), null);
        GridView grid = view.findViewById(R.id.parenting_widget_calendar_grid);
        // 1 March 2025 is a Saturday: five leading February days plus 31 need six weeks.
        view.updateCalendar(new GregorianCalendar(2025, Calendar.MARCH, 1).getTime(), null);
        assertEquals(42, grid.getAdapter().getCount());
        // Five leading days plus offset 30 into March gives index 35, which holds the 31st.
        assertEquals(31, ((Date) grid.getAdapter().getItem(35)).getDate());

        List<Date> tapped = new ArrayList<>();
        view.setEventHandler(tapped::add);
        view.resetToCurrentMonth();
        Date today = new Date();
        int position = 0;
        // The loop matches the month as well as the day, so a day of a neighbouring month with the
        // same number is not chosen.
        while (((Date) grid.getAdapter().getItem(position)).getMonth() != today.getMonth()
                || ((Date) grid.getAdapter().getItem(position)).getDate() != today.getDate()) {
            position++;
        }
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertEquals(1, tapped.size());
        assertEquals(today.getDate(), tapped.get(0).getDate());
    }
}
