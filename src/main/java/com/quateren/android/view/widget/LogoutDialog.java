/*
 * A single-button dialog that picks its texts in onCreate from two inputs: the mode, and the
 * language preference, where 1 means English. Any mode other than "service", including null, takes
 * the account-inactive branch, which puts name into the message. On the OK tap the listener, when
 * present, gets the option that matches the same mode test, and the dialog then dismisses.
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
 * One-button notice. Mode "logout" tells that the named student's account is no longer active and
 * reports "hapus" on OK; mode "service" asks for a Google Play services update and reports
 * "service".
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String mode;
    private String name;
    private ConfirmListener listener;
    private TextView titleView;
    private TextView messageView;
    private Button okButton;

    public LogoutDialog(Activity activity, String mode, String name) {
        super(activity);
        this.activity = activity;
        this.mode = mode;
        this.name = name;
    }

    /**
     * Read at tap time, so it may be set after show().
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // This is the same null-safe mode test as in onCreate, so the reported option always
            // matches the texts shown: "service" only for mode "service", "hapus" otherwise.
            listener.onConfirm("service".equals(mode) ? "service" : "hapus");
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        // Zero alpha makes the window background transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        titleView = findViewById(R.id.dlogout_judul);
        messageView = findViewById(R.id.dlogout_isi);
        okButton = findViewById(R.id.dlogout_ok);

        // The preference is read once here, so a language change while the dialog is open does not
        // alter its texts.
        boolean english = Prefs.getInt(PreferenceKeys.languageKey, 0) == 1;
        if ("service".equals(mode)) {
            titleView.setText(english ? "Update required" : "Pembaruan diperlukan");
            messageView.setText(english ? "Please update Google Play services to use this application."
                    : "Mohon perbarui Layanan Google Play untuk memakai aplikasi ini.");
            okButton.setText(english ? "Update" : "Perbarui");
        } else {
            titleView.setText(english ? "Account inactive" : "Akun tidak aktif");
            messageView.setText(english ? "The account of " + name + " is no longer active."
                    : "Akun " + name + " sudah tidak aktif.");
            okButton.setText("OK");
        }
        okButton.setOnClickListener(this);
    }

    /**
     * Receives the option a dialog here reports: "hapus" from either dialog, or "service" from
     * LogoutDialog in service mode.
     */
    public interface ConfirmListener {
        void onConfirm(String option);
    }
}
