package com.quateren.android;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends androidx.databinding.c_2 {

    /**
     * Sized for its single layout entry.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    static {
        layoutIds.put(R.layout.item_notifikasi, 1);
    }

    @Override
    public List<androidx.databinding.c_2> a() {
        // Sized 1 because exactly one dependency mapper is returned.
        ArrayList<androidx.databinding.c_2> result = new ArrayList<androidx.databinding.c_2>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
