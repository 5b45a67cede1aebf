/*
 * Supplies one calender_day view per Date in the list. Each view shows the day number, a muted
 * colour for days outside currentMonth, a bold circle for today, and a status circle for a day
 * found in absences. Each getView call first resets the recycled view, then applies the month and
 * today marks, and then scans absences for an entry on the same calendar day, mapping its
 * keterangan to a drawable. Days are matched on their day, month and year parts, so the time of
 * day never matters.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateren.android.R;
import com.quateren.android.model.local.LocalModelAbsen;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class CalendarAdapter extends ArrayAdapter<Date> {

    private LayoutInflater inflater;
    /**
     * Month whose days are drawn in the normal colour; only its month and year are read.
     */
    private Date currentMonth;
    /**
     * Each entry needs a non-null tanggal and keterangan. HashSet iteration order is unspecified,
     * so when several entries fall on one day, whichever the scan finds first decides the mark.
     */
    private HashSet<LocalModelAbsen> absences;

    public CalendarAdapter(Context context, ArrayList<Date> days, Date mCurrentMonth, HashSet<LocalModelAbsen> absences) {
        // The list passed to super lets getItem and getCount come from ArrayAdapter. getView below
        // does its own inflation.
        super(context, R.layout.calender_day, days);
        this.currentMonth = mCurrentMonth;
        this.absences = absences;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Comparing day, month and year separately ignores the time of day. getYear counts from
        // 1900, but both sides use it, so matches are unaffected.
        Date day = getItem(position);
        // today is taken on every call, so the highlight follows the clock whenever the grid is
        // redrawn.
        Date today = new Date();

        int dayValue = day.getDate();
        int monthValue = day.getMonth();
        int yearValue = day.getYear();

        // Filling the field here makes every later cell compare against the month current at the
        // first call.
        if (currentMonth == null) {
            currentMonth = new Date();
        }

        // A recycled cell still carries the marks of the day it last showed, which is why each
        // mark is reset below before any is applied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calender_day, parent, false);
        }
        TextView calenderDay = (TextView) convertView.findViewById(R.id.calender_text);
        ImageView calenderKeterangan = (ImageView) convertView.findViewById(R.id.calender_keterangan);
        // A recycled cell must not keep the previous day's small marker.
        calenderKeterangan.setVisibility(View.GONE);
        RelativeLayout calenderBackground = (RelativeLayout) convertView.findViewById(R.id.calender_background);
        View calenderSelectableBackground = convertView.findViewById(R.id.calender_background_dua);
        // Nor may the status circle, today's circle or the muted colour of its last day stay.
        calenderSelectableBackground.setVisibility(View.GONE);
        calenderBackground.setBackgroundResource(0);
        calenderDay.setTextColor(getContext().getResources().getColor(R.color.widgets_day_text));

        // Today and the days of other months are marked whatever the absences hold.
        calenderDay.setTypeface(null, Typeface.NORMAL);
        // A day outside currentMonth gets the muted colour and is never bolded, even if it is
        // today. Example: with currentMonth in March, a February day shown at the start of the
        // grid is muted.
        if (monthValue != currentMonth.getMonth() || yearValue != currentMonth.getYear()) {
            calenderDay.setTextColor(getContext().getResources().getColor(R.color.absensi_bukan_bulan_text));
        } else if (today.getDate() == dayValue && today.getMonth() == monthValue
                && today.getYear() == yearValue) {
            calenderDay.setTypeface(null, Typeface.BOLD);
            calenderBackground.setBackgroundResource(R.drawable.circle_today);
        }
        // With null absences the cell shows no status circle.
        if (absences != null) {
            // The label lets the default branch of the second switch leave the whole loop, not
            // just that switch.
            absenceLoop:
            for (LocalModelAbsen localModelAbsen : absences) {
                Date date = localModelAbsen.tanggal;
                if (date.getDate() == dayValue && date.getMonth() == monthValue
                        && date.getYear() == yearValue) {

                    // Switching on a null String throws NullPointerException. Matching uses exact
                    // lowercase strings, so a value such as "Masuk" matches no case.
                    switch (localModelAbsen.keterangan) {
                        case "masuk":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_masuk);
                            break;
                        case "sakit":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_sakit);
                            break;
                        case "izin":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_ijin);
                            break;
                        case "libur":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_hari_libur);
                            break;
                        case "telat":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_masuk);
                            break;
                        case "tanpa keterangan":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_alpha);
                            break;
                        case "penting":
                            calenderKeterangan.setVisibility(View.GONE);
                            calenderKeterangan.setBackgroundResource(R.drawable.circle_penting);
                            break;

                        default:
                            break;
                    }
                    int background;
                    // masuk and telat share one drawable. Example: an entry on this cell's day
                    // with keterangan "sakit" puts circle_sakit behind the day number.
                    switch (localModelAbsen.keterangan) {
                        case "masuk":
                        case "telat":
                            background = R.drawable.circle_masuk;
                            break;
                        case "tanpa keterangan":
                            background = R.drawable.circle_alpha;
                            break;
                        case "sakit":
                            background = R.drawable.circle_sakit;
                            break;
                        case "izin":
                            background = R.drawable.circle_ijin;
                            break;
                        case "libur":
                            background = R.drawable.circle_hari_libur;
                            break;
                        case "penting":
                            background = R.drawable.circle_penting;
                            break;
                        default:
                            // Unknown status: stop without marking the day
                            break absenceLoop;
                    }

                    // Made visible only here, after a known status; each call starts with it set
                    // to GONE.
                    calenderSelectableBackground.setVisibility(View.VISIBLE);
                    calenderSelectableBackground.setBackgroundResource(background);
                    // Ends the scan at the first entry found for this day.
                    break;
                }
                // Reached only for entries on other days. For a cell in currentMonth, such an
                // entry leaves the cell as it is, today's circle included, and the scan moves on.
                if (monthValue == currentMonth.getMonth()
                        && yearValue == currentMonth.getYear()) {

                    if (today.getDate() == dayValue && today.getMonth() == monthValue
                            && today.getYear() == yearValue) {
                        calenderDay.setTypeface(null, Typeface.BOLD);
                        calenderBackground.setBackgroundResource(R.drawable.circle_today);
                        continue;
                    }
                    continue;
                } else {
                    // For a cell outside currentMonth, each non-matching entry reapplies the muted
                    // colour and hides the status circle. If the scan ends without a match, the
                    // small marker is visible only when the last entry scanned had keterangan
                    // "penting".
                    calenderDay.setTextColor(getContext().getResources().getColor(R.color.absensi_bukan_bulan_text));
                    if (localModelAbsen.keterangan.equals("penting")){
                        calenderKeterangan.setVisibility(View.VISIBLE);
                    } else {
                        calenderKeterangan.setVisibility(View.GONE);
                    }
                    calenderSelectableBackground.setVisibility(View.GONE);
                }
            }
        }
        // The number is set after all styling; getDate is the day of the month, e.g. 7 for the
        // seventh.
        calenderDay.setText(String.valueOf(day.getDate()));

        return convertView;
    }
}
