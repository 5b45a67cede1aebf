/*
 * A process-wide map from asset path to Typeface, filled lazily.
 */
package com.quateren.android.view.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font asset once and hands out the same Typeface afterwards.
 */
public class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Synchronized so two threads cannot both create and store a typeface for the same path; if
     * createFromAsset throws, nothing is stored and the next call tries again.
     */
    public static synchronized Typeface get(String assetPath, Context context) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
