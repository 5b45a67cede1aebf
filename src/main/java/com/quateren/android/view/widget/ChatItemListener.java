/*
 * No item object is passed, so implementers look the row up themselves by its position.
 */
package com.quateren.android.view.widget;

import android.view.View;

/**
 * Receives a tap on a list row as the row's adapter position and the tapped view.
 */
public interface ChatItemListener {
    void onItemClick(int position, View v);
}
