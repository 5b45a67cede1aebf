/*
 * Stores a single mutable flag, set at construction and changed through setSelected; no month
 * value is held.
 */
package com.quateren.android.model.local;

/**
 * One cell of the month picker; only whether it is the selected month.
 */
public class ListBulan {
    private boolean selected;

    public ListBulan(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
