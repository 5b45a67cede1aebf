/*
 * Callback interface that reports a selected position together with its string data.
 */
package com.quateren.android.view.widget;

public interface OnItemSelectedListener {
    void onItemSelected(int position, String data);
}
