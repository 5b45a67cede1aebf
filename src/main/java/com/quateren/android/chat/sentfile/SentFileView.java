/*
 * Callbacks the attachment presenter uses to show an image or to close the screen.
 */
package com.quateren.android.chat.sentfile;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface SentFileView {

    void showPreview(Bitmap bitmap, ImageView.ScaleType scaleType);

    void navigateBack();
}
