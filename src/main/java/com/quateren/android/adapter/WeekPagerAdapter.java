/*
 * Pages through the weeks of one month, creating a TanggalFragment for each week index. getItem
 * passes the month, a one-based week number, and the index, selected week and current position
 * from the constructor in the fragment's arguments. It also writes the month and the zero-based
 * week to Prefs. Those preferences therefore hold the values of the most recently created page,
 * which need not be the page on screen.
 */
package com.quateren.android.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.ui.tanggal.TanggalFragment;
import com.pixplicity.easyprefs.library.Prefs;

public class WeekPagerAdapter extends FragmentStatePagerAdapter {

    int weekCount = 0, index = 0, selectedWeek = 0, currentPosition = 0;
    String month;

    public WeekPagerAdapter(FragmentManager fm, String month, int weekCount, int index, int selectedWeek, int currentPosition) {
        super(fm);
        this.month=month;
        this.weekCount=weekCount;
        this.index=index;
        this.selectedWeek = selectedWeek;
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCount() {
        return weekCount;
    }

    @Override
    public Fragment getItem(int position) {
        System.out.println(position);
        Bundle bundle = new Bundle();
        Prefs.putString(PreferenceKeys.scheduleMonthKey, month);
        Prefs.putString(PreferenceKeys.scheduleWeekKey, String.valueOf(position));
        // The same page is stored one-based here, so page 0 is week "1" in the arguments while
        // Prefs above gets "0".
        bundle.putString("minggu", String.valueOf(position+1));
        bundle.putString("bulan", month);
        bundle.putInt("index", index);
        bundle.putInt("mingguterpilih", selectedWeek);
        bundle.putInt("posisiSekarang", currentPosition);
        Fragment fragment = new TanggalFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
