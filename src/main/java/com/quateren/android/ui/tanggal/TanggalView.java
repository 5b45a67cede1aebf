/*
 * Callbacks through which TanggalPresenter drives the schedule screen; TanggalFragment implements
 * them and owns the date strip and the day pager.
 */
package com.quateren.android.ui.tanggal;

import com.quateren.android.model.local.LocalHariJadwal;

import java.util.List;

public interface TanggalView {
    void showWeekList(List<LocalHariJadwal> days);
    void showEmptyState();
    void showDaySchedule(List<LocalHariJadwal> days, int i);
    void selectDay(int i);

    void selectPage(int index);
    void onMapelSelected(String s);
}
