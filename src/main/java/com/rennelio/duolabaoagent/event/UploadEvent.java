package com.rennelio.duolabaoagent.event;

import com.rennelio.duolabaoagent.entity.ImageInfo;

/**
 * Posted by the image uploads: once with the saved image on success, or repeatedly with the
 * upload fraction (0..1) while the file is being sent.
 */
public class UploadEvent {
    public boolean success;
    public float progress;
    public ImageInfo imageInfo;
    /** Set when the last image of a batch is saved, so the receiver shows 上传成功 once. */
    public boolean notifyUser;
    /** Number of the image that the upload replaces. */
    public String replacedImageNum;

    public UploadEvent(boolean success) {
        this.success = success;
    }

    public UploadEvent(float progress) {
        this.progress = progress;
    }
}
