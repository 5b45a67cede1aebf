/*
 * Dialog telling the user a new app version exists and reporting the button choice to an optional
 * OnUpdateChoiceListener. The forced flag given at construction decides in onCreate whether the
 * yes/no pair or a single update-now button is visible. Clicks map the later button to "no", the
 * update button to "ok" and the update-now button to "update". Every click ends with the dialog
 * dismissed.
 */
package com.quateren.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateren.android.R;
import com.quateren.android.service.PreferenceKeys;

import com.pixplicity.easyprefs.library.Prefs;

public class UpdateDialog extends Dialog implements View.OnClickListener {
    private OnUpdateChoiceListener listener;
    private Activity activity;
    private LinearLayout buttonLayout;
    private Button updateButton;
    private Button laterButton;
    private Button updateNowButton;
    private TextView messageView;
    private TextView titleView;
    private boolean forced;

    public UpdateDialog(Activity activity, boolean forced) {
        super(activity);
        this.activity = activity;
        this.forced = forced;
    }

    public void setListener(OnUpdateChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dismiss after the switch also closes the dialog for any id not matched by these
        // cases.
        switch (v.getId()) {
            case R.id.dupdate_submit_no:
                if (listener != null) {
                    listener.onUpdateChoice("no");
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.dupdate_submit_yes:
                if (listener != null) {
                    listener.onUpdateChoice("ok");
                    dismiss();
                } else {
                    dismiss();
                }
                break;
            case R.id.dupdate_submit:
                if (listener != null) {
                    listener.onUpdateChoice("update");
                    dismiss();
                } else {
                    dismiss();
                }
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));

        buttonLayout = findViewById(R.id.dupdate_yes_no_button);
        updateButton = findViewById(R.id.dupdate_submit_yes);
        laterButton = findViewById(R.id.dupdate_submit_no);
        updateNowButton = findViewById(R.id.dupdate_submit);
        messageView = findViewById(R.id.dupdate_isi);
        titleView = findViewById(R.id.dupdate_judul);

        // languageKey 0 keeps the layout's button labels and sets Indonesian title and message
        // text; any other value switches all five texts to English.
        if (Prefs.getInt(PreferenceKeys.languageKey, 0) == 0) {
            messageView.setText("Versi terbaru telah tersedia, mohon update aplikasi Anda.");
            titleView.setText("Pemberitahuan Update");
        } else {
            messageView.setText("The latest version is available, please update your application.");
            titleView.setText("Update Notifications");
            updateButton.setText("Update");
            laterButton.setText("Later");
            updateNowButton.setText("Update now");
        }

        // A forced update hides the yes/no pair, so the only visible choice reports "update".
        if (forced) {
            buttonLayout.setVisibility(View.GONE);
            updateNowButton.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            updateNowButton.setVisibility(View.GONE);
        }

        // All three buttons get the listener; hidden ones cannot be tapped because they are GONE.
        updateButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        updateNowButton.setOnClickListener(this);
    }

    public interface OnUpdateChoiceListener {
        void onUpdateChoice(String choice);
    }
}
