/*
 * Callbacks the schedule presenter uses to show lessons, an empty state, connection problems or a
 * logout prompt.
 */
package com.quateren.android.schedule;

import com.quateren.android.model.local.LocalJadwal;

import java.util.List;

public interface ScheduleView {
    void showLogoutPrompt(String name);
    void showConnectionError();
    void showNoInternet();
    void showSchedule(List<LocalJadwal> data);
    void showEmpty();
}
