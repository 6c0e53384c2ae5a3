/*
 * Shows a two-button dialog, album and camera, and forwards the tap to a PhotoChooseListener; the
 * dialog is itself the click listener for both buttons and tells them apart by the button id.
 */
package com.rennelio.duolabaoagent.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks where a picture comes from: the album or the camera. Either button closes the dialog.
 */
public class PhotoChooseDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final PhotoChooseListener listener;

    public PhotoChooseDialog(Context context, PhotoChooseListener listener) {
        super(context);
        this.listener = listener;
        setTitle("选择图片");
        setButton(BUTTON_NEGATIVE, "从相册选择", this);
        setButton(BUTTON_POSITIVE, "拍照", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button means the camera; any other id, here the negative one, goes to
        // the album.
        if (which == BUTTON_POSITIVE) {
            listener.onTakePhoto();
        } else {
            listener.onPickFromAlbum();
        }
    }

    public interface PhotoChooseListener {
        void onPickFromAlbum();

        void onTakePhoto();
    }
}
