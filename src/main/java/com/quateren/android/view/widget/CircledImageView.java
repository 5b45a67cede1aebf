/*
 * Adds only the two-argument constructor, which layout inflation uses to build the view from XML
 * with its attributes.
 */
package com.quateren.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Round ImageView for photos and logos; the circleimageview library does the clipping.
 */
public class CircledImageView extends CircleImageView {

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
