/*
 * A two-button confirmation dialog that sets its texts in onCreate from the stored language
 * preference, with both buttons sharing one click handler. A tap on the yes button calls the
 * listener, if one is set, before the dialog closes. Any other tap, or a yes tap with no listener,
 * only closes it. The listener type is LogoutDialog.ConfirmListener, so callers handle both
 * dialogs through one interface.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.R;
import com.quateren.android.service.PreferenceKeys;

/**
 * Asks whether to log the current student out. Yes reports "hapus"; no only closes.
 */
public class LogoutConfirmDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String mode;
    private LogoutDialog.ConfirmListener listener;
    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    public LogoutConfirmDialog(Activity activity, String mode) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Read at tap time, so it may be set after show().
     */
    public void setListener(LogoutDialog.ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The id check tells the two buttons apart, since both route here; dismiss follows in
        // every case, so a missing listener never leaves the dialog open.
        if (v.getId() == R.id.dkonfirmasi_ya && listener != null) {
            listener.onConfirm("hapus");
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because calling it after the
        // content is installed throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout_confirm);
        // Zero alpha makes the window background transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        titleView = findViewById(R.id.dkonfirmasi_judul);
        messageView = findViewById(R.id.dkonfirmasi_isi);
        yesButton = findViewById(R.id.dkonfirmasi_ya);
        noButton = findViewById(R.id.dkonfirmasi_tidak);

        // Value 1 selects English; the default 0 and any other value give Indonesian.
        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 1) {
            titleView.setText("Log out");
            messageView.setText("Log out of this student's account?");
            yesButton.setText("Yes");
            noButton.setText("Cancel");
        } else {
            titleView.setText("Keluar");
            messageView.setText("Keluar dari akun siswa ini?");
            yesButton.setText("Ya");
            noButton.setText("Batal");
        }
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }
}
