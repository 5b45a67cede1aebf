/*
 * Shows a preview of the most recent chat attachment and lets the user add a caption and send it.
 * setupView injects the presenter, attaches itself as the presenter's view and binds the widgets.
 * It then asks the presenter for the preview, which answers through showPreview or, for a
 * non-image file, through navigateBack. Sending passes the caption, the "tipe" argument and the
 * saved message category to EduHelper, then pops this fragment. When the view is destroyed, the
 * presenter is detached and the "chat" attachment section is deleted.
 */
package com.quateren.android.chat.sentfile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.EduHelper;

import javax.inject.Inject;

import com.pixplicity.easyprefs.library.Prefs;

public class SentFileFragment extends BaseFragment implements SentFileView {

    @Inject
    SentFilePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sent_file;
    }

    @Override
    protected void setupView(Bundle savedInstanceState, View views) {
        // The order matters. The presenter must be injected before it is attached, and the views
        // must be bound before setupSendButton, because loadPreview may call showPreview or
        // navigateBack straight away.
        injectDependencies();
        attachPresenter();
        bindViews(views);
        setupSendButton();


    }

    private EditText captionInput;
    private ImageView previewImage;
    private ImageButton sendButton;
    private ProgressBar progressBar;
    private LinearLayout inputContainer;
    private ScrollView scrollView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
        // This runs on every view teardown, whether or not the file was sent, so stored chat
        // attachments do not carry over to the next visit.
        LocalFileAttachment.deleteallSection("chat");
    }

    @Override
    public void navigateBack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void setupSendButton() {
        final String tipe;
        // A "tipe" argument is required. The value "file" turns on the image-extension check in
        // the presenter; any other value previews the file as an image.
        tipe = getArguments().getString("tipe");
        presenter.loadPreview(tipe, Prefs.getString(PreferenceKeys.messageCategoryKey, "0"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewImage.buildDrawingCache();
                // The category falls back to "0" when no message category was saved, the same
                // default that loadPreview received.
                EduHelper.getInstance().sendAttachment(captionInput.getText().toString().trim(), tipe, Prefs.getString(PreferenceKeys.messageCategoryKey, "0"));
                navigateBack();
            }
        });

    }

    private void bindViews(View views) {
        captionInput = views.findViewById(R.id.sent_file_add_caption);
        sendButton = views.findViewById(R.id.sent_file_send);
        previewImage = views.findViewById(R.id.sent_file_prev);
        progressBar = views.findViewById(R.id.sent_file_progrs);
        inputContainer = views.findViewById(R.id.sent_file_input_text);
        scrollView = views.findViewById(R.id.sent_file_scrol);
        EduHelper.getInstance().trackScreen("sent_file");
    }


    public void injectDependencies() {
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectSentFile(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    @Override
    public void showPreview(Bitmap bitmap, ImageView.ScaleType scaleType) {

        scrollView.setVisibility(View.VISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
        previewImage.setScaleType(scaleType);
    }

    public void detachPresenter() {
        presenter.detachView();
    }
}
