/*
 * Callbacks PenjadwalanPresenter uses to set the month name, build the week pager, open the month
 * picker and show logout dialogs.
 */
package com.quateren.android.penjadwalan;

public interface PenjadwalanView {

  void showLogoutDialog(String message);

  void hideProgress();

  void showDays(String month, int weekCount, int thisWeek, int thisDay);

  void showMonthPicker();

  void setMonth(String month);

}
