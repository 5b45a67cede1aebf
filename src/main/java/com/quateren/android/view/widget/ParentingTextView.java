/*
 * Text view that sets a Roboto asset chosen from its android:textStyle attribute when it is built;
 * the layout editor preview skips this and keeps the default font.
 */
package com.quateren.android.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class ParentingTextView extends TextView {

    public ParentingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            applyFont(context, attrs);
        }
    }

    private void applyFont(Context context, AttributeSet attrs) {
        // Reads textStyle as an int from the attribute set, defaulting to NORMAL when the
        // attribute is absent or the set is null.
        Typeface typeface = resolveTypeface(context, attrs != null ? attrs.getAttributeIntValue(
                "http://schemas.android.com/apk/res/android",
                "textStyle",
                Typeface.NORMAL) : Typeface.NORMAL);


        setTypeface(typeface);
    }

    public static Typeface resolveTypeface(Context context, int textStyle) {
        String fontName;
        // Style flags map to files: BOLD (1) to Medium, ITALIC (2) to Italic, BOLD_ITALIC (3) to
        // BoldItalic, NORMAL (0) to Regular, and any other value to Light; bold|italic in XML
        // gives 3.
        switch (textStyle) {
            case Typeface.BOLD:
                fontName = "fonts/Roboto-Medium.ttf";
                break;
            case Typeface.ITALIC:
                fontName = "fonts/Roboto-Italic.ttf";
                break;
            case Typeface.BOLD_ITALIC:
                fontName = "fonts/Roboto-BoldItalic.ttf";
                break;
            case Typeface.NORMAL:
                fontName = "fonts/Roboto-Regular.ttf";
                break;
            default:
                fontName = "fonts/Roboto-Light.ttf";

        }

        return TypefaceCache.get(fontName, context);
    }
}
