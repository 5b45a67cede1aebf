/*
 * Single callback through which the presenter hands the fragment a complete image URL.
 */
package com.quateren.android.imagedetail;

public interface ImageDetailView {
    void showImage(String url);
}
