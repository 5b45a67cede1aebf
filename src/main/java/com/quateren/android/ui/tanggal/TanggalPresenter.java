/*
 * Decides what the schedule screen shows, reading a week's days from LocalHariJadwal and driving
 * the screen only through TanggalView. attachView must run before the other methods, since they
 * call back into the stored view; detachView sets it to null.
 */
package com.quateren.android.ui.tanggal;

import android.content.Intent;
import android.os.Bundle;

import com.quateren.android.model.ModelNotifikasi;
import com.quateren.android.model.local.LocalHariJadwal;
import com.quateren.android.service.PreferenceKeys;

import java.util.List;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;
import io.reactivex.disposables.CompositeDisposable;

public class TanggalPresenter {

    TanggalView view;
    private CompositeDisposable disposables;
    @Inject
    public TanggalPresenter() {

    }

    List<LocalHariJadwal> currentDays;

    public void loadWeek(Bundle arguments) {
        // Nothing happens unless both "bulan" and "minggu" are present; the days are reread from
        // local storage rather than passed in.
        if (arguments != null && arguments.getString("bulan")!=null&&arguments.getString("minggu")!=null) {
            currentDays = LocalHariJadwal.getListHariMingguan(arguments.getString("bulan"),arguments.getString("minggu"));
            if (currentDays != null && currentDays.size() > 0) {
                view.showWeekList(currentDays);
                // The stored index is only used when the selected week is the one being shown
                if (arguments.getInt("mingguterpilih") == Integer.valueOf(arguments.getString("minggu"))) {
                    // For example, "mingguterpilih" 2, "minggu" "2" and "index" 8 open page 8 % 6
                    // = 2. A non-numeric "minggu" makes Integer.valueOf throw
                    // NumberFormatException.
                    view.showDaySchedule(currentDays, arguments.getInt("index", 0) % 6);
                } else {
                    view.showDaySchedule(currentDays, 0);
                }
            } else {
                view.showEmptyState();
            }
        }
    }

    public void restoreSelectedPage() {
        // A stored 0 looks the same as a missing value, so the first day is never restored this
        // way.
        if (Prefs.getInt("last", 0) != 0) {
            view.selectDay(Prefs.getInt("last",0));
        }
    }

    public void onDaySelected(int index, String bulan, String minggu, String tanggal) {
        // The tapped date is saved before the screen is rebuilt from the week given by bulan and
        // minggu.
        Prefs.putString(PreferenceKeys.dayScheduleKey, tanggal);
        view.selectPage(index);
        List<LocalHariJadwal> currentDays = LocalHariJadwal.getListHariMingguan(bulan,minggu);
        if (currentDays != null && currentDays.size() > 0) {
            view.showWeekList(currentDays);
            view.showDaySchedule(currentDays, index%6);
        }
    }
    public void handleBroadcast(Intent intent){
        // Only broadcasts whose feed type equals ModelNotifikasi.JENIS_MAPELPRESENSI, ignoring
        // case, and that carry a unix extra reach the view.
        if(intent.getStringExtra(PreferenceKeys.feedLoadKey)!=null&&intent.getStringExtra(PreferenceKeys.feedLoadKey).equalsIgnoreCase(ModelNotifikasi.JENIS_MAPELPRESENSI)){
            if(intent.getStringExtra(PreferenceKeys.unixKey)!=null){
                view.onMapelSelected(intent.getStringExtra(PreferenceKeys.unixKey));
            }
        }
    }

    public void attachView(TanggalView view) {
        this.view = view;
        disposables=new CompositeDisposable();
    }
    public void detachView() {
        this.view = null;
        disposables.clear();
    }

}
