/*
 * Builds one report-type fragment per template in the given list, passing each page its position
 * and the report-type string as arguments.
 */
package com.quateren.android.view.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.ui.tiperapor.TipeRaporFragment;

import java.util.List;

public class SemesterPagerAdapter extends FragmentPagerAdapter {
    List<LocalTempalteRapor> templates;
    String tipeRapor;

    public SemesterPagerAdapter(FragmentManager fm, List<LocalTempalteRapor> templates, String tipeRapor) {
        super(fm);
        this.templates = templates;
        this.tipeRapor = tipeRapor;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, and a null list throws here.
        return templates.size();
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        Fragment f = new TipeRaporFragment();
        // The fragment receives only its index and tipeRapor; the template objects themselves are
        // used here only for the count.
        bundle.putInt("posisi", position);
        bundle.putString("semester", tipeRapor);
        f.setArguments(bundle);
        return f;
    }
}
