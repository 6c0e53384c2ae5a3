/*
 * Shows the multi-picture upload layout under its own action-bar title and hides the example
 * image. The step fields start with currentStep one below initialStep, at 0, and with nothing
 * selected (-1).
 */
package com.rennelio.duolabaoagent.activity;

import android.os.Bundle;
import android.view.View;

import com.rennelio.duolabaoagent.R;

public class OtherPictureUploadActivity extends BaseActivity {

    int initialStep = 1;
    int currentStep = initialStep - 1;
    int selectedIndex = -1;
    int pendingCount = 0;
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_picture_upload);
        setupActionBar(getSupportActionBar(), R.string.activity_other_picture_upload);

        findViewById(R.id.img_example).setVisibility(View.GONE);


    }



}
