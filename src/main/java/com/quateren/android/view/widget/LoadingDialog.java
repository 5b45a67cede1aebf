/*
 * Plain dialog showing a progress bar and a message given at construction. onCreate removes the
 * title, inflates dialog_loading, makes the window background transparent and puts the stored
 * message into the text view. The text is therefore fixed once the dialog is first created.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quateren.android.R;

public class LoadingDialog extends Dialog {
    private Activity activity;
    TextView messageView;
    ProgressBar progressBar;
    String message;

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        messageView = findViewById(R.id.loading_text);
        progressBar = findViewById(R.id.loading_progressbar);
        messageView.setText(message);
    }
}
