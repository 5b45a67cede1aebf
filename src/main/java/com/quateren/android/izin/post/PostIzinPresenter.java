/*
 * Holds the form logic behind PostIzinActivity and drives it through PostIzinView. It sets default
 * dates, converts date picks, keeps attachments as LocalFileAttachment records under the section
 * "izin", validates input and saves the result locally and through EduHelper. attachView must come
 * before any other call, because nearly every method calls view; detachView nulls it. Which date
 * field is being picked is passed through the pickDateKey preference: onViewClicked writes it and
 * handleDatePicked reads it back.
 */
package com.quateren.android.izin.post;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.holder.MutableText;
import com.quateren.android.model.local.LocalFileAttachment;
import com.quateren.android.model.local.LocalPerizinan;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.widget.EduHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class PostIzinPresenter {
    /**
     * Null outside the attachView–detachView window; the methods that call it assume the presenter
     * is attached.
     */
    PostIzinView view;
    private CompositeDisposable disposables;
    private String attachmentName;
    private Bitmap cachedBitmap;
    boolean isEduPongoFile = false;
    private String attachmentPath;

    @Inject
    public PostIzinPresenter() {
    }


    /**
     * The record id comes from the leaveLastIndexKey preference, defaulting to "10000"; a stored
     * value of "send" also maps to "10000". The same millisecond timestamp is used for the local
     * record, saved with status "send", and for the EduHelper submission, before the view is told
     * to close.
     */
    private void saveIzin(String mulai, String akhir, String ket, String status) {
        long timestamp = new Timestamp(new Date().getTime()).getTime();
        String izinId = !Prefs.getString(PreferenceKeys.leaveLastIndexKey, "10000").equals("send") ? Prefs.getString(PreferenceKeys.leaveLastIndexKey, "10000") : "10000";
        LocalPerizinan localPerizinan = new LocalPerizinan(izinId, ket, status, mulai, akhir, "send", String.valueOf(timestamp));
        localPerizinan.save();
        EduHelper.getInstance().submitPerizinan(mulai, akhir, ket, status, String.valueOf(timestamp));
        view.onIzinSaved(localPerizinan);

    }

    /**
     * Enables submit only when at least one izin attachment is stored; a null list counts as
     * empty.
     */
    public void updateSubmitState() {
        List<LocalFileAttachment> attachments = LocalFileAttachment.getAtachmentIzin("izin");
        if (attachments != null && attachments.size() > 0) {
            view.enableSubmit();
        } else view.disableSubmit();
    }

    /**
     * pos indexes a fresh query of the izin attachments; an index outside the list makes get throw
     * before anything is deleted.
     */
    public void removeAttachment(int pos) {
        LocalFileAttachment attachement = LocalFileAttachment.getAtachmentIzin("izin").get(pos);
        if (attachement != null) {
            LocalFileAttachment.deletebyId(attachement.getId());
            view.refreshAttachments(LocalFileAttachment.getAtachmentIzin("izin"));
        }
    }

    /**
     * Deletes every stored izin attachment so each form opens empty, then sets the start to today
     * and the end to tomorrow in yyyy-MM-dd. Adding one DATE rolls across month ends, for example
     * from the 31st of a 31-day month to the 1st of the next.
     */
    public void initDefaultData() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        Date now = new Date(System.currentTimeMillis());
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, 1);
        Date tomorrow = cal.getTime();
        LocalFileAttachment.deleteallSection("izin");
        view.setDateRange(dateformat.format(now), dateformat.format(tomorrow));
        view.showAttachments(LocalFileAttachment.getAtachmentIzin("izin"));
    }

    /**
     * monthOfYear is 1-based; subtracting 1 gives Calendar's 0-based month (3 becomes 2,
     * Calendar.MARCH). Only the date part reaches the formatted string.
     */
    public void onDatePicked(int year, int monthOfYear, int dayOfMonth) {
        final Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear - 1, dayOfMonth);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = formatter.format(c.getTime());
        handleDatePicked(formattedDate);
    }

    private void handleDatePicked(String selectedDate) {
        // Any value other than "mulai", including the empty default, updates the akhir field.
        String pickedField = Prefs.getString(PreferenceKeys.pickDateKey, "");
        if (pickedField.equalsIgnoreCase("mulai")) {
            view.showMulaiDate(selectedDate);
        } else view.showAkhirDate(selectedDate);


    }
    public void attachView(PostIzinView izinView) {
        view = izinView;
        disposables = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        disposables.clear();
    }

    /**
     * Checks run in order: any blank field shows the first message, then an empty izin attachment
     * list shows the second; only when both pass is the form saved.
     */
    public void validateAndSave(String mulai, String akhir, String ket, String status) {

        if (EduHelper.getInstance().isBlank(mulai) || EduHelper.getInstance().isBlank(akhir) || EduHelper.getInstance().isBlank(ket) || EduHelper.getInstance().isBlank(status)) {
            view.showMessage("Harap isi data dengan lengkap");
        } else if (LocalFileAttachment.getAtachmentIzin("izin").size() == 0) {
            view.showMessage("Harap lampirkan bukti");
        } else {
            saveIzin(mulai, akhir, ket, status);
        }
    }

    /**
     * file must be non-null. An existing photo is decoded at a reduced size and, only when
     * decoding succeeds, stored as a "camera" attachment in section "izin". The temporary file is
     * deleted whether or not decoding worked.
     */
    public void handleCameraResult(File file) {
        File photoFile = new File(file.getAbsolutePath());

        if (photoFile.exists()) {
            cachedBitmap = EduHelper.getInstance().decodeScaledBitmap(photoFile);
            if (cachedBitmap != null) {
                EduHelper.getInstance().handleCameraImage(photoFile, "camera", "izin");
            }
            try {
                photoFile.delete();
            } catch (Exception e) {
                // a failed delete of the temporary photo is ignored
            }
        } else {
            System.out.println("??? data gak kosong 3");
        }

        System.out.println("??? data  kosong");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleFilePickResult(Intent data) {

        if (data != null) {
            Uri uri = data.getData();
            String mime = EduPongoApplication.getAppComponent().getContext().getContentResolver().getType(uri);
            if (mime == null) {
                String path = EduHelper.getFilePath(EduPongoApplication.getAppComponent().getContext(), uri);
                if (path == null) {
                    // With no resolvable path only the name is recorded; nothing is saved and no
                    // toast is shown.
                    attachmentName = uri.getPath();
                    return;
                } else {
                    File file = new File(path);
                    attachmentName = file.getName();
                    String absolutePath=file.getAbsolutePath();
                    // size limit in kilobytes
                    long length = file.length() / 1024;
                    if (length < 2000) {
                        if (absolutePath.toLowerCase().contains("edupongo/edupongo")) {
                            isEduPongoFile = true;
                        }
                        if (isEduPongoFile) {
                            EduHelper.getInstance().saveFileFromUri(attachmentName, uri, "izin");
                            return;
                        } else {
                            try {
                                EduHelper.getInstance().saveDocument(attachmentName, uri, "izin");
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            } else {
                Cursor cursor = EduPongoApplication.getAppComponent().getContext()
                        .getContentResolver().query(uri, null, null, null, null);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // Only the first row is read for the display name and size.
                cursor.moveToFirst();

                attachmentName = cursor.getString(nameIndex);
                attachmentPath = uri.getPath();
                // A size above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
                int sizeInBytes = Integer.parseInt(Long.toString(cursor.getLong(sizeIndex)));
                if (sizeInBytes < 2000000) {
                    if (uri.getPath().toLowerCase().contains("edupongo/edupongo")) {
                        isEduPongoFile = true;
                    }
                    if (isEduPongoFile) {
                        EduHelper.getInstance().saveFileFromUri(attachmentName, uri, "izin");
                        return;
                    } else {
                        try {
                            EduHelper.getInstance().saveDocument(attachmentName, uri, "izin");
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                }

            }

            EduHelper.getInstance().makeToast(EduPongoApplication.getAppComponent().getContext(), "File Besar").show();

        }
    }

    /**
     * The DatePickerDialog callback carries only the date, so for the two date fields the field
     * name is stored in Prefs before the picker opens. Ids not listed here are ignored.
     */
    public void onViewClicked(int viewId) {
        switch (viewId) {
            case R.id.izin_mulai:
                Prefs.putString(PreferenceKeys.pickDateKey, "mulai");
                view.showDatePicker("mulai");
                break;
            case R.id.izin_akhir:

                Prefs.putString(PreferenceKeys.pickDateKey, "akhir");
                view.showDatePicker("akhir");

                break;
            case R.id.izin_camera:
                view.requestCamera();
                break;
            case R.id.izin_file:
                view.pickFile();
                break;
            case R.id.izin_submit:
                view.submitIzin();
                break;
        }
    }

    /**
     * Only the value "izin" triggers a refresh; any other MutableText is ignored.
     */
    public void onIzinEvent(MutableText mutableText) {
        if (mutableText.getValue().equals("izin")) {
            view.refreshAttachments(LocalFileAttachment.getAtachmentIzin("izin"));
        }
    }
}
