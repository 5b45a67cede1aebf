/*
 * Supplies a two-page pager, with a tuition page and an other-payments page, and builds each
 * page's title on demand from the stored payment config and the language preference. getPageTitle
 * rewrites the shared titles array on every call, and getCount reads that array's length, which
 * both branches keep at two.
 */
package com.quateren.android.view.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.quateren.android.model.local.LocalConfigSpp;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.biayalain.BiayaLainFragment;
import com.quateren.android.spp.payment.TuitionFragment;
import com.pixplicity.easyprefs.library.Prefs;

public class PaymentPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"SPP Sekolah", "Biaya Lain"};
    private String sppTitle = "SPP Sekolah";

    public PaymentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // A language preference of 1 switches the titles to English
        LocalConfigSpp config = LocalConfigSpp.getConfigSPP();
        // When a config exists and its name lacks "SPP", that name becomes the first title
        // whatever the language; otherwise the first title follows the language preference.
        if (config != null && !LocalConfigSpp.getConfigSPP().getNama().contains("SPP")) {
            sppTitle = LocalConfigSpp.getConfigSPP().getNama();
            titles = new String[]{sppTitle, Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Other Payments" : "Biaya Lain"};
        } else {
            titles = new String[]{Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Tuition fee" : "SPP Sekolah", Prefs.getInt(PreferenceKeys.languageKey, 0) == 1 ? "Other Payments" : "Biaya Lain"};
        }
        // Positions outside 0..1 throw ArrayIndexOutOfBoundsException here.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TuitionFragment();
            case 1:
                return new BiayaLainFragment();
        }
        // Any position other than 0 or 1 yields null.
        return null;
    }
}
