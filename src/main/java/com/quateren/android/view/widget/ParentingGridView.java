package com.quateren.android.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, when its height is wrap_content, measures to the full height of all rows, for use
 * inside scrolling parents.
 */
public class ParentingGridView extends GridView {

    public ParentingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int customHeightMeasureSpec = heightMeasureSpec;
        // MAX_VALUE >> 2 is the largest size that fits the 30 size bits. With AT_MOST, the grid
        // sizes itself to all rows instead of one row.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            customHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, customHeightMeasureSpec);
    }
}
