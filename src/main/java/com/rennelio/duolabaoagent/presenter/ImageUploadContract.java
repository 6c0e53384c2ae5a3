/*
 * Declares starting an image upload and releasing its resources.
 */
package com.rennelio.duolabaoagent.presenter;

public interface ImageUploadContract {

    void uploadImage();

    void release();
}
