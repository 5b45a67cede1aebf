/*
 * Bottom sheet offering camera and gallery choices for an attachment. setupDialog inflates
 * item_attachment into the dialog and hooks the swipe-to-hide callback onto the sheet's
 * BottomSheetBehavior. It also wires both buttons: each tap reports its type string to the
 * optional AttachmentListener and then dismisses the sheet.
 */
package com.quateren.android.view.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quateren.android.R;

public class AttachmentBottomSheet extends BottomSheetDialogFragment {

    /**
     * Calls dismiss() once the sheet is swiped fully hidden, so dragging it away ends in the same step
     * as a button tap.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };
    ImageButton cameraButton;
    ImageButton galleryButton;
    private AttachmentListener listener;

    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.item_attachment, null);
        dialog.setContentView(contentView);

        cameraButton = contentView.findViewById(R.id.attach_kamera);
        galleryButton = contentView.findViewById(R.id.attach_galery);

        // The content view's parent must carry CoordinatorLayout.LayoutParams or this cast throws;
        // the hide callback is attached only when that parent's behavior is a BottomSheetBehavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap still runs dismiss().
                if (listener != null) {
                    listener.onAttachmentSelected("file");
                }
                dismiss();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The camera button reports "kamera" and the gallery button reports "file", so
                    // listeners tell the source apart by these exact strings.
                    listener.onAttachmentSelected("kamera");
                }
                dismiss();
            }
        });
    }

    /**
     * The field is read on every tap, so a listener set any time before a tap is used.
     */
    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public interface AttachmentListener {
        void onAttachmentSelected(String type);
    }
}
