/*
 * Spinner adapter over a list of strings that draws both the closed view and each drop-down row
 * with android.R.layout.simple_list_item_1. It implements ThemedSpinnerAdapter by passing the
 * theme calls to a Helper. The Helper's inflater builds the drop-down rows, so they follow the
 * theme set for the popup.
 */
package com.quateren.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ThemedSpinnerAdapter;

import java.util.List;

public class DropDownAdapter extends ArrayAdapter implements ThemedSpinnerAdapter {
    private List<String> items;

    private final ThemedSpinnerAdapter.Helper themeHelper;

    public DropDownAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_list_item_1, items);

        this.items = items;
        this.themeHelper = new ThemedSpinnerAdapter.Helper(context);

    }

    @Override
    public int getCount() {
        // Counts the list kept here, which is the same list given to the ArrayAdapter constructor.
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getDropDownView(int pos, View view, ViewGroup parent) {
        if (view == null) {
            // Inflate the drop down using the helper's LayoutInflater
            LayoutInflater inflater = themeHelper.getDropDownViewInflater();
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView)view.findViewById(android.R.id.text1)).setText(items.get(pos));

        return view;
    }

    @Override
    public Resources.Theme getDropDownViewTheme() {
        return this.themeHelper.getDropDownViewTheme();
    }

    @Override
    public void setDropDownViewTheme(Resources.Theme theme) {
        this.themeHelper.setDropDownViewTheme(theme);
    }
}
