package com.rennelio.duolabaoagent.event;

import com.rennelio.duolabaoagent.bean.CardImageInfo;

/**
 * Posted by the card image upload: once with the registered image on success, or repeatedly
 * with the upload fraction (0..1) while the file is being sent.
 */
public class ImageUploadEvent {
    public boolean success;
    public float progress;
    public CardImageInfo imageInfo;
    public boolean showTip;
    /** The uploaded image's type, LOGO or BILL, so that only the screen it belongs to takes it. */
    public String imageType;

    public ImageUploadEvent(boolean success) {
        this.success = success;
    }

    public ImageUploadEvent(float progress) {
        this.progress = progress;
    }
}
