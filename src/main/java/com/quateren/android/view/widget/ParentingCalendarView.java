/*
 * init inflates the layout, binds the header and grid, installs the tap listener and builds the
 * current month. updateCalendar computes the Monday-first cells and gives them to
 * CalendarDayAdapter, which paints each day from the absence records and the real date. Taps only
 * count for days in the month of selectedDate, a field the listener and updateCalendar share. The
 * listener also keeps selectedPosition so the previously tapped cell can be repainted when another
 * is tapped.
 */
package com.quateren.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * Monday-first month grid of 35 or 42 cells. It shows an absence status circle per day and
 * highlights the real current date.
 */
public class ParentingCalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClick(Date date);
    }

    public static class AbsenceRecord {
        public Date date;
        public String status;
    }


    private LinearLayout headerLayout;

    private GridView gridView;
    /**
     * -1 means nothing has been tapped yet, so the first tap restores no other cell.
     */
    private int selectedPosition = -1;

    /**
     * Set once at construction and only cloned, so null-date updates show the month the view was
     * created in.
     */
    private Calendar calendar = Calendar.getInstance();

    // date format
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM yyyy");

    // this is used to determine 'out-of-range' days
    // and prevent them from sending click events
    private Date selectedDate = new Date();
    private int anchorPosition = 0;

    private OnDayClickListener eventListener = null;

    public ParentingCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void setupItemClickListener() {
        // The catch covers only registering the listener; exceptions thrown later inside
        // onItemClick do not reach it.
        try {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Date dateSelected = (Date) parent.getItemAtPosition(position);
                if (monthFormat.format(dateSelected).equals(monthFormat.format(selectedDate))) {
                    eventListener.onDayClick(dateSelected);
                    ((RelativeLayout)view).setBackgroundColor(getResources().getColor(R.color.colorRecycleviewItemPressed));

                    // Looked up before the -1 check, but only used when selectedPosition is a real
                    // index.
                    RelativeLayout deselectItem = (RelativeLayout) gridView.getChildAt(selectedPosition);

                    if (selectedPosition != -1) {
                        // Runs even when the same cell is tapped again, in which case the pressed
                        // color set above stays.
                        deselectItem.setSelected(false);
                        Date unselectDate = (Date) parent.getItemAtPosition(selectedPosition);
                        if (selectedPosition != position) {

                            // The old cell goes back to white unless it is today's date, which
                            // returns to colorPrimary to match the adapter's today highlight.
                            if (new Date().getDate() != unselectDate.getDate() || new Date().getMonth() != unselectDate.getMonth() || new Date().getYear() != unselectDate.getYear())
                                deselectItem.setBackgroundColor(Color.WHITE);
                            else
                                deselectItem.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                    selectedPosition = position;
                }
            }
        });
        } catch (NullPointerException e){}
    }

    private void bindViews() {
        headerLayout = (LinearLayout) findViewById(R.id.parenting_widget_calendar_header);
        gridView = (GridView) findViewById(R.id.parenting_widget_calendar_grid);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.parenting_widget_calendar, this);
        bindViews();
        setupItemClickListener();
        resetToCurrentMonth();

    }

    public void resetToCurrentMonth() {
        // The current month's days are the ones that react to taps again.
        selectedDate = new Date();
        updateCalendar(null, null);
    }

    public void updateCalendar(Date date, HashSet<AbsenceRecord> events) {

        ArrayList<Date> cells = new ArrayList<>();
        // A clone, so the field keeps its original month.
        Calendar calendar = (Calendar) this.calendar.clone();
        if(date == null)
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        else {
            selectedDate = date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String year = sdf.format(date);
            // Year from the formatted date, month from Date.getMonth (zero-based, as Calendar
            // expects), day forced to 1.
            calendar.set(Integer.parseInt(year), date.getMonth(), 1);
        }

        // determine the cell for current month's beginning
        // untuk menentukan sel awal bulan saat ini
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // Sunday (DAY_OF_WEEK 1) gives -1 and wraps to 6; Monday gives 0 and Thursday 3.
        if (monthBeginningCell < 0)
            monthBeginningCell = 7 + monthBeginningCell;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Back to the Monday of the first week, so the leading cells may belong to the previous
        // month.
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // Six weeks (42 cells) when the offset and the days need more than five.
        while (cells.size() < (monthBeginningCell + daysInMonth > 35 ? 42 : 35)) {
            // Example: a 28-day month starting on a Monday has offset 0, and 0 + 28 is not above
            // 35, so it gets 35 cells with the last seven in the next month.
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The date passed, null after a reset, becomes the adapter's currentMonth, and the events
        // become its absence set.
        gridView.setAdapter(new CalendarDayAdapter(getContext(), cells, date, events));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    public void setEventHandler(OnDayClickListener eventHandler) {
        this.eventListener = eventHandler;
    }

    /**
     * currentMonth holds the displayed month's date. It is null after resetToCurrentMonth and is then
     * replaced by now on the first getView.
     */
    private class CalendarDayAdapter extends ArrayAdapter<Date> {

        Date currentMonth;
        /**
         * May be null, in which case no absence circles are drawn.
         */
        private HashSet<AbsenceRecord> absences;
        private LayoutInflater inflater;


        public CalendarDayAdapter(Context context, ArrayList<Date> days, Date currentMonth, HashSet<AbsenceRecord> absences) {
            super(context, R.layout.parenting_widget_calendar_day, days);
            this.currentMonth = currentMonth;
            this.absences = absences;
            inflater = LayoutInflater.from(context);
        }

            public View getView (int position, View view, ViewGroup parent) {
                final Date date = getItem(position);
                final int day = date.getDate();
                final int month = date.getMonth();
                final int year = date.getYear();
                // currentMonth only decides which month counts as in range. The bold highlight always
                // uses the real current date.
                if(currentMonth == null)
                    currentMonth = new Date();
                View row;
                if (view == null) {
                    row = inflater.inflate(R.layout.parenting_widget_calendar_day, parent, false);
                } else {
                    row = view;
                }

                RelativeLayout containerLayout = (RelativeLayout) row.findViewById(R.id.parenting_widget_calendar_day_kontainer);
                TextView dateNumber = (TextView) row.findViewById(R.id.parenting_widget_calendar_day_textview);
                View circle = row.findViewById(R.id.parenting_widget_calendar_day_circle);

                // Rows can be reused for another date, so background, circle and text color are
                // reset before painting.
                containerLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
                circle.setVisibility(View.GONE);
                dateNumber.setTextColor(getResources().getColor(R.color.textsecondary));


                if (absences != null)
                    for (AbsenceRecord vAbsence : absences) {
                        Date vDate = vAbsence.date;
                        if (vDate.getDate() == day && vDate.getMonth() == month && vDate.getYear() == year) {
                            dateNumber.setTextColor(Color.WHITE);
                            circle.setVisibility(View.VISIBLE);
                            if (vAbsence.status.equals("masuk")) {
                                circle.setBackgroundResource(R.drawable.circle_masuk);
                            } else if (vAbsence.status.equals("izin")) {
                                circle.setBackgroundResource(R.drawable.circle_ijin);
                            } else if (vAbsence.status.equals("sakit")) {
                                circle.setBackgroundResource(R.drawable.circle_sakit);
                            } else if (vAbsence.status.equals("alpha")) {
                                circle.setBackgroundResource(R.drawable.circle_alpha);
                            } else if (vAbsence.status.equals("libur")) {
                                circle.setBackgroundResource(R.drawable.circle_primary);
                            } else if (vAbsence.status.equals("telat")) {
                                circle.setBackgroundResource(R.drawable.circle_masuk);
                            }
                            break;
                        }
                    }

                // Bold is cleared so a reused row that showed today does not keep it.
                dateNumber.setTypeface(null, Typeface.NORMAL);
                Date date_today = new Date();

                // getYear is years since 1900 on both sides, so the comparison is exact; cells
                // outside the displayed month get muted colors and a hidden circle, so their
                // absences never show.
                if(month == currentMonth.getMonth() && year == currentMonth.getYear()) {

                    // Comes after the absence loop, so today's circle replaces any absence circle
                    // on that day.
                    if (date_today.getDate() == day && date_today.getMonth() == month && date_today.getYear() == year) {
                        dateNumber.setTypeface(null, Typeface.BOLD);
                        containerLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        dateNumber.setTextColor(Color.WHITE);
                        circle.setVisibility(View.VISIBLE);
                        circle.setBackgroundResource(R.drawable.circle_today);
                    }



                } else {
                    containerLayout.setBackgroundColor(getResources().getColor(R.color.absensi_bukan_bulan_background));
                    dateNumber.setTextColor(getResources().getColor(R.color.absensi_bukan_bulan_text));
                    circle.setVisibility(View.GONE);

                }

                // The number shown is the cell's own day of month, also for days of the
                // neighbouring months.
                dateNumber.setText(String.valueOf(date.getDate()));
                return row;
            }
    }
}
