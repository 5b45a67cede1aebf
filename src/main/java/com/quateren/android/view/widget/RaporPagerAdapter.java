/*
 * Page count and page titles both come from titles, and getItem turns a zero-based position into a
 * one-based semester string. The array length alone therefore sets how many pages exist.
 */
package com.quateren.android.view.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quateren.android.rapor.RaporFragment;

/**
 * The two semester pages of the report screen, each a RaporFragment told its semester ("1" or
 * "2") under "semester". Only the page on screen is resumed; each page takes only its own
 * semester's report broadcasts. A new adapter (another school year) gets new pages, so no template
 * page of the previous year comes back.
 */
public class RaporPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles = {"Semester 1", "Semester 2"};

    public RaporPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Position 0 becomes "1" and position 1 becomes "2"; the fragment reads the value from its
        // arguments, which survive fragment re-creation where constructor fields would not.
        bundle.putString("semester", String.valueOf(position + 1));
        Fragment fragment = new RaporFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
