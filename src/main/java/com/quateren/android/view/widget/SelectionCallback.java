/*
 * Single-method callback passing a chosen position plus kategoriId, kategoriTitle and
 * selectionName.
 */
package com.quateren.android.view.widget;

public interface SelectionCallback {
    void onSelected(int position, String kategoriId, String kategoriTitle, String selectionName);
}
