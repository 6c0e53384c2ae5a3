package com.rennelio.duolabaoagent.activity.view;

import android.content.Context;

public interface UploadView extends BaseView {

    void showUploadUrl(String url);

    void showUploadName(String name);

    void setUploadEnabled(boolean enabled);

    String getImagePath();

    String getImageName();

    /**
     * The context is needed to reach the image file given by getImagePath.
     */
    Context getContext();

    void clearUpload();
}
