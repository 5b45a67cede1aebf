/*
 * Runs a form screen where the user picks mulai and akhir dates, types a keterangan, chooses one
 * of two radio options and attaches files from a chooser or the camera, then submits. The fragment
 * holds no form logic: clicks, date picks, activity results, attachment taps and EventBus events
 * go to PostIzinPresenter, which calls back through PostIzinView to update the views. setupView
 * fixes the order: inject the presenter, attach this view, bind the widgets, then load the
 * defaults. The fragment is registered on the EventBus only between onStart and onStop, so sticky
 * MutableText events reach the presenter while the screen is visible.
 */
package com.quateren.android.izin.post;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerFeatureComponent;
import com.quateren.android.di.FragmentModule;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.adapter.FileAttachmentAdapter;
import com.quateren.android.view.base.BaseFragment;
import com.quateren.android.view.widget.ChatItemListener;
import com.quateren.android.view.widget.EduHelper;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PostIzinActivity extends BaseFragment implements PostIzinView, View.OnClickListener, DatePickerDialog.OnDateSetListener, RadioGroup.OnCheckedChangeListener, ChatItemListener {

    /**
     * Used both as the camera activity request code and as the runtime-permission request code;
     * onActivityResult and onRequestPermissionsResult each match on it.
     */
    private static final int PICK_IMAGE_REQUEST = 333;
    /**
     * Request code of the file chooser; onActivityResult sends its result to handleFilePickResult.
     */
    private static final int FILE_PICK_REQUEST = 666;
    /**
     * Package-private so the Dagger members injector can assign it; it is null until
     * injectDependencies runs.
     */
    @Inject
    PostIzinPresenter presenter;
    private FileAttachmentAdapter attachmentAdapter;
    private TextView mulaiView;
    private TextView akhirView;
    private TextView fileButton;
    private TextView cameraButton;
    private EditText keteranganInput;
    private Button submitButton;
    private RadioButton izinRadio;
    private RadioButton sakitRadio;
    private RadioGroup radioGroup;
    /**
     * Kept current by onCheckedChanged; initViews checks sakitRadio after registering the
     * listener, so this is set before submitIzin reads it.
     */
    RadioButton selectedRadio;
    /**
     * The file handed to the camera app as EXTRA_OUTPUT, kept as a field so the later
     * onActivityResult can pass it to the presenter.
     */
    File cameraFile;
    private RecyclerView attachmentList;
    private RecyclerView izinList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_izin;
    }

    /**
     * Collects camera, read-storage and write-storage permissions whose check result is not 0
     * (PERMISSION_GRANTED) and requests all missing ones in one call. It returns true only when
     * all three are already granted; the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int cameraPerm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        int readStoragePerm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePerm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPerm != 0) listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (readStoragePerm != 0)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeStoragePerm != 0)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), PICK_IMAGE_REQUEST);
            return false;
        }
        return true;
    }

    /**
     * Binds the widgets and registers this fragment as their listener. The radio listener is set
     * before sakitRadio.setChecked(true), so onCheckedChanged fires and fills selectedRadio.
     */
    private void initViews(View v) {
        attachmentList = v.findViewById(R.id.izin_list_attachment);
        izinList = v.findViewById(R.id.izin_list_izin);
        mulaiView = v.findViewById(R.id.izin_mulai);
        akhirView = v.findViewById(R.id.izin_akhir);
        fileButton = v.findViewById(R.id.izin_file);
        cameraButton = v.findViewById(R.id.izin_camera);
        keteranganInput = v.findViewById(R.id.izin_keterangan);
        izinRadio = v.findViewById(R.id.izin_radio_izin);
        sakitRadio = v.findViewById(R.id.izin_radio_sakit);
        radioGroup = v.findViewById(R.id.izin_group_radio);
        keteranganInput = v.findViewById(R.id.izin_keterangan);
        submitButton = v.findViewById(R.id.izin_submit);
        submitButton.setOnClickListener(this);

        akhirView.setOnClickListener(this);
        mulaiView.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        fileButton.setOnClickListener(this);
        // Asks for permissions as soon as the form opens; the boolean result is not used here.
        checkPermissions();
        radioGroup.setOnCheckedChangeListener(this);
        sakitRadio.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // Every click is routed by view id to presenter.onViewClicked, which answers through
        // showDatePicker, requestCamera, pickFile or submitIzin.
        presenter.onViewClicked(v.getId());

    }

    /**
     * Launches the camera only if some app can handle ACTION_IMAGE_CAPTURE. An IOException from
     * createImageFile leaves cameraFile null, and then no intent is started.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            cameraFile = null;
            try {
                cameraFile = EduHelper.getInstance().createImageFile();
            } catch (IOException e) {
            }
            if (cameraFile != null) {

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(cameraFile) :
                        FileProvider.getUriForFile(getActivity(), "com.quateren.android.provider", cameraFile));
                startActivityForResult(takePictureIntent, PICK_IMAGE_REQUEST);
            }
        }
    }

    /**
     * Opens an ACTION_GET_CONTENT chooser for openable documents and images. The type is the mime
     * types joined with "|"; for example "a", "b" builds "a|b|" and the substring drops the
     * trailing bar. From KitKat on the array is also passed as EXTRA_MIME_TYPES.
     */
    private void openFilePicker() {
        String[] mimeTypes =
                {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                        "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "text/plain",
                        "application/pdf", "image/jpeg", "image/jpeg", "image/png", "image/gif"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StringBuilder mimeTypesStr = new StringBuilder();
            // The bound 12 equals the number of entries in mimeTypes.
            for (int i = 0; i < 12; i++) {
                mimeTypesStr.append(mimeTypes[i]).append("|");
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        } else {
            String mimeTypesStr = "";
            for (int i = 0; i < 12; i++) {
                mimeTypesStr += mimeTypes[i] + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        // The chooser's answer returns through onActivityResult with FILE_PICK_REQUEST.
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), FILE_PICK_REQUEST);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectedRadio = group.findViewById(checkedId);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based; adding 1 passes 1-based months, and the presenter
        // subtracts 1 again. For example, March arrives as 2 and is passed on as 3.
        presenter.onDatePicked(year, month + 1, dayOfMonth);
    }

    /**
     * Sticky delivery means a MutableText posted before register() in onStart is still delivered;
     * MAIN keeps the presenter's view calls on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIzinEvent(MutableText mutableText) {
        presenter.onIzinEvent(mutableText);
    }

    /**
     * Pairs with enableSubmit; the presenter picks one of them in updateSubmitState based on
     * whether any izin attachment is stored.
     */
    @Override
    public void disableSubmit() {
        submitButton.setClickable(false);
        submitButton.setBackground(getResources().getDrawable(R.drawable.button_disable));
        submitButton.setTextColor(getContext().getResources().getColor(R.color.textPrimary));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)

    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // resultCode is not checked here; the presenter's handlers check whether the camera file
        // exists and whether the returned intent is null.
        switch (requestCode) {

            case PICK_IMAGE_REQUEST:
                presenter.handleCameraResult(cameraFile);
                break;
            case FILE_PICK_REQUEST:
                presenter.handleFilePickResult(imageReturnedIntent);

                break;
        }
    }

    /**
     * Injection must come before attachPresenter, which uses the presenter field, and initViews
     * must come before initDefaultData, whose setDateRange and showAttachments calls touch the
     * bound views.
     */
    @Override
    protected void setupView(Bundle savedInstanceState, View v) {
        injectDependencies();
        attachPresenter();
        initViews(v);
        presenter.initDefaultData();
    }

    /**
     * Builds a new adapter on every call and sets this fragment as its item listener, so tapping
     * an attachment removes it.
     */
    @Override
    public void showAttachments(List<LocalFileAttachment> listFiles) {

        attachmentAdapter = new FileAttachmentAdapter(getActivity(), listFiles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        attachmentList.setLayoutManager(layoutManager);
        attachmentList.setAdapter(attachmentAdapter);
        attachmentList.setNestedScrollingEnabled(false);
        attachmentAdapter.setListener(this);
    }

    /**
     * Detaching clears the presenter's view reference once the widgets are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detachPresenter();
    }

    @Override
    public void refreshAttachments(List<LocalFileAttachment> listFiles) {
        attachmentAdapter.notifyDataSetChanged();
        showAttachments(listFiles);
        presenter.updateSubmitState();
    }

    @Override
    public void setDateRange(String start, String end) {
        mulaiView.setText(start);
        akhirView.setText(end);
    }

    /**
     * position is used as the index into the presenter's stored izin attachment list, which is the
     * list the adapter shows.
     */
    @Override
    public void onItemClick(int position, View view) {
        presenter.removeAttachment(position);
    }

    /**
     * Opens a dialog at today's date. For "akhir", the mulai text, written in yyyy-MM-dd form by
     * the presenter, becomes the minimum selectable date, so the end cannot be set earlier than
     * the start.
     */
    @Override
    public void showDatePicker(String which) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        datePickerDialog.show();
        if (which.equals("akhir")) {

            Date mulaiDate = null;
            try {
                mulaiDate = new SimpleDateFormat("yyyy-MM-dd").parse(mulaiView.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            datePickerDialog.getDatePicker().setMinDate(mulaiDate.getTime());
        }
        // Not cancelable, so the dialog closes only through its buttons.
        datePickerDialog.setCancelable(false);
    }

    @Override
    public void pickFile() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermissions()) {
                checkPermissions();

            } else openFilePicker();
        } else openFilePicker();
    }

    @Override
    public void requestCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermissions()) {
                checkPermissions();

            } else openCamera();
        } else openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fileButton.setClickable(true);
                cameraButton.setClickable(true);
            } else {
                fileButton.setClickable(false);
                cameraButton.setClickable(false);
                Toast.makeText(getActivity(), "Persmission Denied, You Cannot add File", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showMulaiDate(String date) {
        mulaiView.setText(date);
    }

    @Override
    public void showMessage(String message) {
        EduHelper.getInstance().makeToast(getContext(), message).show();
    }

    @Override
    public void onIzinSaved(LocalPerizinan localPerizinan) {
        // Closes this form by popping the back stack once the presenter has saved the record.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void submitIzin() {
        // status is the checked radio's label lowercased; all four values are passed as displayed
        // text for the presenter to validate.
        presenter.validateAndSave(mulaiView.getText().toString(), akhirView.getText().toString(), keteranganInput.getText().toString(), selectedRadio.getText().toString().toLowerCase());
    }

    @Override
    public void showAkhirDate(String date) {
        akhirView.setText(date);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart and unregistration in onStop limit event delivery to the visible
        // period.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void enableSubmit() {
        submitButton.setClickable(true);
        submitButton.setBackground(getResources().getDrawable(R.drawable.button_green));
        submitButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /*
     * Initialize dependency injected class
     */
    public void injectDependencies() {
        // Builds the feature component from the application component and a FragmentModule for
        // this fragment; injectPostIzin fills the @Inject presenter field.
        DaggerFeatureComponent.builder()
                .appComponent(EduPongoApplication.getAppComponent())
                .fragmentModule(new FragmentModule(this))
                .build()
                .injectPostIzin(this);
    }

    public void attachPresenter() {
        presenter.attachView(this);
    }

    public void detachPresenter() {
        presenter.detachView();
    }

}
