/*
 * Loads the last "chat" attachment for a category. It either shows the attachment as an image
 * preview or, for a non-image "file", sends it at once and closes the screen. The view and the
 * disposables exist only between attachView and detachView.
 */
package com.quateren.android.chat.sentfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.view.widget.EduHelper;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

public class SentFilePresenter {

    CompositeDisposable disposables;
    SentFileView view;

    @Inject
    public SentFilePresenter() {
    }

    public void attachView(SentFileView view) {
        this.view = view;
        this.disposables = new CompositeDisposable();
    }

    public void detachView() {
        this.view = null;
        // attachView must have run first, because disposables is created there.
        this.disposables.clear();
    }

    public void loadPreview(final String tipe, String category) {
        // Only the last entry of the list is used. A null or empty list leaves the screen without
        // a preview.
        List<LocalFileAttachment> files = LocalFileAttachment.getAllAttachment("chat", category);
        if (files != null) {
            if (files.size() > 0) {
                File imgFile = null;
                if (tipe.equals("file")) {
                    String[] imageExtensions = new String[]{"jpg", "png", "gif", "jpeg"};
                    for (int i = 0; i < imageExtensions.length; i++) {
                        // The text after the last dot is the extension, so "a.b.JPG" gives "JPG",
                        // which is matched ignoring case. A path with no dot is compared as a
                        // whole.
                        String[] nameParts = files.get(files.size() - 1).getPath().split("\\.");
                        if (nameParts[nameParts.length - 1].equalsIgnoreCase(imageExtensions[i])) {
                            imgFile = new File(files.get(files.size() - 1).getPath());
                            break;
                        } else {
                            // not an image: send it without preview and close
                            if (i == 3) {
                                // This is reached only after the fourth and last extension fails
                                // to match. The caption is null, and the return below skips the
                                // preview.
                                EduHelper.getInstance().sendAttachment(null, tipe, category);
                                view.navigateBack();
                            }
                        }
                    }
                    if (imgFile == null) {
                        return;
                    }

                } else {
                    imgFile = new File(files.get(files.size() - 1).getPath());
                }

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
                view.showPreview(myBitmap, ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
}
