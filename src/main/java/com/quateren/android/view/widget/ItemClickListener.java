/*
 * A one-method callback, so list adapters can hand row taps to a lambda or an activity.
 */
package com.quateren.android.view.widget;

import android.view.View;

/**
 * Receives a tap on a list row as the row's value (a tipe, kategori or id) and the tapped view.
 */
public interface ItemClickListener {
    void onItemClick(String value, View v);
}
