/*
 * Pages through the days of a schedule, one ScheduleFragment per LocalHariJadwal. getItem passes
 * the day's date string in the fragment's arguments under PreferenceKeys.dayScheduleKey. The page
 * count is the size of the day list, which is held by reference.
 */
package com.quateren.android.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.schedule.ScheduleFragment;

import java.util.List;

public class DayPagerAdapter extends FragmentPagerAdapter {

    List<LocalHariJadwal> days;

    public DayPagerAdapter(FragmentManager fm, List<LocalHariJadwal> days) {
        super(fm);
        this.days=days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls getItem only for pages it has not already created, so each
        // call builds a fresh fragment.
        Bundle bundle = new Bundle();

        String tanggal = days.get(i).getTanggal();

        ScheduleFragment schedule = new ScheduleFragment();
        bundle.putString(PreferenceKeys.dayScheduleKey, tanggal);
        schedule.setArguments(bundle);
        return schedule;
    }


}
