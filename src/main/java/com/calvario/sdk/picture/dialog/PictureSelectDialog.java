/*
 * Two-item bottom sheet for getting images with PictureSelector. The first item opens the camera
 * for a photo. The second opens the gallery, limited to maxNumber images. Either way the chosen
 * images go to the given listener. The chosen flag links the item click to the dismiss listener,
 * so closing the sheet without a choice calls onCancel once.
 */
package com.calvario.sdk.picture.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.calvario.sdk.picture.R;
import com.calvario.sdk.ui.adapter.BottomDialogAdapter;
import com.calvario.sdk.ui.dialog.HDBottomDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Bottom dialog offering "take photo" or "pick from the album" (up to maxNumber images); the
 * result goes to the listener, and closing the dialog without a choice reports onCancel.
 */
public class PictureSelectDialog extends HDBottomDialog {
    /**
     * Becomes true once an item is tapped, which tells the dismiss listener not to report a
     * cancel.
     */
    public boolean chosen;

    public PictureSelectDialog(final Activity activity, final ImageEngine imageEngine, final int maxNumber, final OnResultCallbackListener<LocalMedia> listener) {
        super(activity, new ArrayList<>(Arrays.asList(activity.getString(R.string.picture_photograph),
                activity.getString(R.string.picture_camera_roll))));
        setOnItemClickListener(new BottomDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This is set before dismiss() because the dismiss listener runs on every
                // dismissal, including this one.
                chosen = true;
                dismiss();
                // Position 0 is the first label, picture_photograph, which opens the camera. Any
                // other position opens the gallery.
                if (position == 0) {
                    PictureSelector.create(activity)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(imageEngine)
                            .forResult(listener);
                } else {
                    // Only the gallery path is limited by maxNumber; the camera path sets no
                    // limit.
                    PictureSelector.create(activity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(imageEngine)
                            .maxSelectNum(maxNumber)
                            .forResult(listener);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If the sheet is closed by back or an outside tap, chosen is still false, so the
                // listener gets onCancel.
                if (!chosen) {
                    listener.onCancel();
                }
            }
        });
    }
}
