package com.quateren.android.view.widget;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quateren.android.model.local.LocalTempalteRapor;
import com.quateren.android.ui.tiperapor.TipeRaporFragment;

import java.util.List;

/**
 * One page per template, each told its own index.
 */
public class SemesterPagerAdapter extends androidx.fragment.app.l {
    List<LocalTempalteRapor> templates;
    String tipeRapor;

    public SemesterPagerAdapter(androidx.fragment.app.h_2 fm, List<LocalTempalteRapor> templates, String tipeRapor) {
        super(fm);
        this.templates = templates;
        this.tipeRapor = tipeRapor;
    }

    @Override
    public int e() {
        return templates.size();
    }

    @Override
    public Fragment u(int position) {
        Bundle bundle = new Bundle();
        Fragment f = new TipeRaporFragment();
        bundle.putInt("posisi", position);
        // The "semester" key carries tipeRapor, shared by every page.
        bundle.putString("semester", tipeRapor);
        f.G3(bundle);
        return f;
    }
}
