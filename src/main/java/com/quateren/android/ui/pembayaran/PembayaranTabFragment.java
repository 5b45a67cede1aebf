/*
 * Shows a tab strip over a pager whose pages come from PaymentPagerAdapter. setupView binds the
 * two views first and then wires them together, so both must be found before setupViewPager runs.
 * The starting tab depends on the "tipe_notif" argument. Scrolling while page position 1 is
 * visible posts an EventBus event.
 */
package com.quateren.android.ui.pembayaran;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quateren.android.R;
import com.quateren.android.holder.ImmutableText;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.PaymentPagerAdapter;

import org.greenrobot.eventbus.EventBus;

public class PembayaranTabFragment extends BaseFragment {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pembayaran_tab;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View view) {
        bindViews(view);
        setupViewPager();
    }
    private void bindViews(View view) {
        viewPager=view.findViewById(R.id.pembayaran2_pager);
        tabLayout=view.findViewById(R.id.pembayaran2_tabLayout);
    }

    private void setupViewPager() {
        // The child fragment manager is used because the pager pages are fragments nested inside
        // this one.
        viewPager.setAdapter(new PaymentPagerAdapter(getChildFragmentManager()));
        // The first colour is for unselected tabs and the second, white, is for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.unselxettext),getResources().getColor(R.color.white));
        // This runs after the adapter is set so the tabs are built from the adapter's pages; tab
        // taps and swipes then stay in sync both ways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        // Open the second tab when the notification is about other fees
        viewPager.setCurrentItem(getArguments().getString("tipe_notif")!=null&&getArguments().getString("tipe_notif").contains("biaya_lain")?1:0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // i is the position of the leftmost visible page, so ImmutableText("mati") is
                // posted on every scroll callback while page 1 is shown or dragged, not once per
                // selection.
                if(i==1)
                    EventBus.getDefault().post(new ImmutableText("mati"));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

            }
        });
    }
}
