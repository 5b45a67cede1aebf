/*
 * Callbacks through which SppPresenter drives the tuition screen: loading and content states, the
 * month grid, the bill summary, error and connection messages, the logout confirmation and month
 * selection. Several int parameters are Android resource ids, which the fragment resolves with
 * getString, getColor or setImageResource.
 */
package com.quateren.android.spp.payment;

import android.view.View;

import com.quateren.android.model.local.LocalSPP;

import java.util.List;

public interface TuitionView {
    public void setLoading(boolean loading);
    public void showEmpty();
    public void showContent();
    public void showPayments(List<LocalSPP> payments, boolean isClickable, boolean canPull);
    public void showBill(String tagihan,String ket_status,int str_status,int color_status,int drawable,int buttonDrawable, int buttonTextColor, int buttonText, boolean payable, int billMonth);
    public void showError();
    public void showNoInternet();
    public void showLogoutConfirm(String message);
    public void showConnectionError();
    public void highlightItem(View view, int selectedPosition, int currentPosition, int selectedMonth, int selectedColor, int backgroundColor);
    public void showItemDetail(View view, boolean hasSelection, int selectedColor, int buttonDrawable, String month, int amount);
}
