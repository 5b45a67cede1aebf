/*
 * Shows a Monday-first month grid with localized weekday headers and reports taps on days of the
 * displayed month through OnDateSelectedListener. init inflates and binds the layout, sets the
 * weekday labels from the language preference, reads the header pattern attribute, builds the
 * current month and installs the tap listener. updateCalendar fills 35 or 42 consecutive dates
 * from the Monday on or before the first of the month and hands them to CalendarAdapter with the
 * events. The tap listener repaints cells directly and keeps selectedPosition so the previously
 * highlighted cell can be restored.
 */
package com.quateren.android.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.android.R;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.model.local.LocalModelAbsen;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.adapter.CalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class CalenderView extends LinearLayout {
    // date format
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MM yyyy");
    // event handling
    private OnDateSelectedListener eventHandler = null;
    // internal components
    private LinearLayout headerLayout;
    private GridView gridView;
    // header settings
    private String headerPattern;
    private int daysInMonth;
    /**
     * Only ever cloned, so it keeps the construction-time month and null-date updates always show
     * that month.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Month that taps are matched against; only updateCalendar with a non-null date replaces it,
     * so resetToCurrentMonth keeps the last date passed in.
     */
    private Date selectedDate = new Date();
    /**
     * Static, so it is shared by every CalenderView and holds the cell count of whichever grid was
     * built last; the tap listener uses it to bound the old position.
     */
    private static int MAX_DAYS = 42;
    /**
     * Index of the cell whose highlight is undone on the next tap; it starts at 0, so the first
     * tap on any other cell repaints cell 0 as unselected.
     */
    private int selectedPosition = 0;
    TextView tvMonday, tvTuesday, tvWednesday, tvThursday, tvFriday, tvSaturday, tvSunday;

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calenderview, this);
        headerLayout = (LinearLayout) findViewById(R.id.calendar_header);
        gridView = (GridView) findViewById(R.id.calendar_grid);
        tvMonday = (TextView) findViewById(R.id.senin);
        tvTuesday = (TextView) findViewById(R.id.selasa);
        tvWednesday = (TextView) findViewById(R.id.rabu);
        tvThursday = (TextView) findViewById(R.id.kamis);
        tvFriday = (TextView) findViewById(R.id.jumat);
        tvSaturday = (TextView) findViewById(R.id.sabtu);
        tvSunday = (TextView) findViewById(R.id.minggu);
        // Labels are set once here, before the grid exists; a later language change only shows in
        // a newly created view.
        updateDayLabels();
        readAttributes(attrs);
        resetToCurrentMonth();
        setupItemClick();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.Calenderview);
        try {
            // Index 0 is the first attribute in R.styleable.Calenderview. A missing value falls back
            // to "MMM yyyy". recycle runs in finally even if reading throws.
            headerPattern = ta.getString(0);
            if (headerPattern == null) {
                headerPattern = "MMM yyyy";
            }
        } finally {
            ta.recycle();
        }
    }

    private void setupItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Date dateSelected = (Date) parent.getItemAtPosition(position);
                if (monthFormat.format(dateSelected).equals(
                        monthFormat.format(selectedDate))) {
                    System.out.println("???" + dateSelected);
                    eventHandler.onDateSelected(dateSelected);
                    final float scale = getContext().getResources().getDisplayMetrics().density;
                    RelativeLayout containerLayout = (RelativeLayout) view;
                    containerLayout.setGravity(Gravity.CENTER);
                    // Pinning width and height to the cell's current measured size keeps the
                    // circle background from resizing it.
                    containerLayout.getLayoutParams().height = containerLayout.getHeight();
                    containerLayout.getLayoutParams().width = containerLayout.getWidth();
                    containerLayout.setBackgroundResource(R.drawable.circle_select);
                    RelativeLayout selectedLayout;
                    // The selected look is the circle background with calender_background_dua
                    // hidden and calender_keterangan shown; the deselect branch below reverses all
                    // three.
                    View view2 = view.findViewById(R.id.calender_background_dua);
                    view2.setVisibility(View.GONE);
                    ImageView imageView = (ImageView) view.findViewById(R.id.calender_keterangan);
                    imageView.setVisibility(View.VISIBLE);

                    if (selectedPosition != -1 && selectedPosition != position) {
                        System.out.println("??? adapterBulan " + selectedPosition + " max adapterBulan" + MAX_DAYS);
                        // A stale index from a bigger grid falls back to 0; for example, position
                        // 40 from a 42-cell month lies outside a 35-cell month.
                        if (selectedPosition >= MAX_DAYS) {
                            selectedPosition = 0;
                            System.out.println("??? adapterBulan ganti " + selectedPosition + " max adapterBulan " + MAX_DAYS);
                        }
                        selectedLayout = (RelativeLayout) gridView.getChildAt(selectedPosition);
                        View deselectContainer = gridView.getChildAt(selectedPosition).findViewById(R.id.calender_background_dua);
                        ImageView imageView2 = (ImageView) gridView.getChildAt(selectedPosition).findViewById(R.id.calender_keterangan);
                        selectedLayout.setBackgroundColor(Color.WHITE);
                        selectedLayout.setGravity(Gravity.CENTER);
                        deselectContainer.setVisibility(View.VISIBLE);
                        imageView2.setVisibility(View.GONE);

                        containerLayout.getLayoutParams().height = containerLayout.getHeight();
                        containerLayout.getLayoutParams().width = containerLayout.getWidth();

                    }
                    // Recorded even when the same cell is tapped again, in which case nothing was
                    // restored.
                    selectedPosition = position;
                }
            }
        });
    }

    private void updateDayLabels() {
        // Language 1 uses the English day strings; 0, the default, and any other value use the
        // Indonesian ones.
        int language = Prefs.getInt(PreferenceKeys.languageKey, 0);
        if (language == 1) {
            tvMonday.setText(getResources().getText(R.string.senin_eng));
            tvTuesday.setText(getResources().getText(R.string.selasa_eng));
            tvWednesday.setText(getResources().getText(R.string.rabu_eng));
            tvThursday.setText(getResources().getText(R.string.kamis_eng));
            tvFriday.setText(getResources().getText(R.string.jumat_eng));
            tvSaturday.setText(getResources().getText(R.string.sabtu_eng));
            tvSunday.setText(getResources().getText(R.string.minggu_eng));
        } else {
            tvMonday.setText(getResources().getText(R.string.senin_indo));
            tvTuesday.setText(getResources().getText(R.string.selasa_indo));
            tvWednesday.setText(getResources().getText(R.string.rabu_indo));
            tvThursday.setText(getResources().getText(R.string.kamis_indo));
            tvFriday.setText(getResources().getText(R.string.jumat_indo));
            tvSaturday.setText(getResources().getText(R.string.sabtu_indo));
            tvSunday.setText(getResources().getText(R.string.minggu_indo));
        }
    }


    public void resetToCurrentMonth() {
        // A null date rebuilds the month of the calendar field and passes no events.
        updateCalendar(null, null);
    }

    public void updateCalendar(Date date, HashSet<LocalModelAbsen> events) {
        System.out.println("masuk sii");
        ArrayList<Date> cells = new ArrayList<>();
        // Cloned so stepping through the cells leaves the field untouched.
        Calendar calendar = (Calendar) this.calendar.clone();
        if (date == null) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            selectedDate = date;
            // Year comes from formatting the date, month from Date.getMonth, which is zero-based
            // like Calendar's month, and the day is forced to the first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            String tanggalTahun = sdf.format(date);
            int year = Integer.parseInt(tanggalTahun);
            calendar.set(year, date.getMonth(), 1);
        }

        // cella awal dari bulan yang sedang berlangsung
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (monthBeginningCell < 0) {
            monthBeginningCell = 7 + monthBeginningCell;
        }

        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Steps back to the Monday of the first week, so the leading cells can belong to the
        // previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // Six rows when the offset and the days need more than 35 cells. Example: offset 5
        // plus 31 days needs 36 cells, so 42 are used.
        if (monthBeginningCell + this.daysInMonth > 35) {
            MAX_DAYS = 42;
        } else {
            MAX_DAYS = 35;
        }

        // Consecutive days fill the grid, so the trailing cells run into the next month.
        while (cells.size() < MAX_DAYS) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        }
        gridView.setAdapter(new CalendarAdapter(getContext(), cells, date, events));

    }

    public void setEventHandler(OnDateSelectedListener eventHandler) {
        this.eventHandler = eventHandler;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

}
