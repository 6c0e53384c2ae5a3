/*
 * Lets the user view, replace and upload one picture of a given image type for a customer.
 * onCreate reads the Intent extras and shows either the example drawable or the remote image
 * already held in a passed ImageInfo. Tapping the image opens PictureSelectWallActivity; the
 * chosen path arrives as a FileSelectedEvent and replaces the preview. The upload button hands off
 * to ImageUploadPresenter, which was built with this activity and can read the path, type,
 * customer number and image number through the StringFieldView getters. UploadEvent updates report
 * progress and finally supply the new ImageInfo.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.StringFieldView;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.presenter.ImageUploadContract;
import com.rennelio.duolabaoagent.presenter.ImageUploadPresenter;

/**
 * 图片上传Activity
 */
public class SinglePictureUploadActivity extends BaseActivity implements View.OnClickListener, StringFieldView {

    //Image Type Key
    String imageType;
    //客户编号
    String customerNum;
    //image信息
    ImageInfo imageInfo;
    //操作
    ImageUploadContract uploadPresenter;

    //是否可编辑（如果不可编辑，点击事件无反应）
    boolean editable = true;

    //需要显示的图片的路径
    String imagePath;
    //显示控件
    ImageView imageView;
    //提示信息控件
    TextView tipsView;
    //上传按钮
    Button uploadButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_picture_upload);
        setupActionBar(getSupportActionBar(), R.string.activity_attach_title);

        // This call is paired with unregister(this) in onDestroy; keep the two matched.
        EventBus.getDefault().register(this);
        uploadPresenter = new ImageUploadPresenter(this);

        imageView = (ImageView) findViewById(R.id.img_content);
        imageView.setOnClickListener(this);
        tipsView = (TextView) findViewById(R.id.txt_tips);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        String title = getIntent().getStringExtra("attachTitle");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title != null ? title : "照片");
        }

        // Falls back to 0 when no example drawable id is passed. A remote URL in imageInfo loads
        // into the same view below and replaces the example.
        int exampleId = getIntent().getIntExtra("exampleDrawableId", 0);
        Glide.with(getApplicationContext()).load(exampleId).placeholder(R.drawable.img_preload_picture).crossFade().into(imageView);

        String tips = getIntent().getStringExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }

        customerNum = getIntent().getStringExtra("customerNum");
        editable = getIntent().getBooleanExtra("isEditable", true);

        imageType = getIntent().getStringExtra("imageType");
        imageInfo = (ImageInfo) getIntent().getSerializableExtra("imageInfo");
        // imageInfo is never null after this block, so getImageNum reads it without a check.
        // The type is set below on both a fresh and a passed-in object.
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
        } else {
            if (imageInfo.getRemoteUrl() != null) {
                Glide.with(getApplicationContext()).load(imageInfo.getRemoteUrl()).placeholder(R.drawable.img_preload_picture).crossFade().into(imageView);
            }
        }
        imageInfo.setType(imageType);

        // A disabled ImageView delivers no clicks, so a read-only screen cannot open the picker.
        // INVISIBLE hides the upload button but keeps its layout space.
        imageView.setEnabled(editable);
        if (!editable) {
            uploadButton.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public String getImagePath() {
        // Stays null until a FileSelectedEvent arrives.
        return imagePath;
    }

    @Override
    public String getImageType() {
        return imageType;
    }

    @Override
    public String getCustomerNum() {
        return customerNum;
    }

    /**
     * 处理选择图片结果
     */
    public void onEventMainThread(FileSelectedEvent fileSelectedEvent) {
        imagePath = fileSelectedEvent.path;
        Glide.with(getApplicationContext()).load("file://" + imagePath).crossFade().into(imageView);
    }

    /**
     * 图片上传结果回调
     */
    public void onEventMainThread(UploadEvent uploadEvent) {
        if (uploadEvent.success) {
            // The finished event swaps in the returned ImageInfo, whose number getImageNum then
            // reports.
            imageInfo = uploadEvent.imageInfo;
        } else {
            // progress is treated as a fraction: 0.456 becomes 45.6, and the int cast truncates it
            // to "45%".
            float progress = uploadEvent.progress * 100;
            setLoadingText(((int) progress) + "%");
        }
    }

    @Override
    public void clearInput() {
        // clearInput closes the screen rather than clearing any fields.
        finish();
    }

    @Override
    public String getImageNum() {
        return imageInfo.getNum();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // After onBackPressed the item still falls through to the super call below.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_content:
                startActivity(new Intent(this, PictureSelectWallActivity.class));
                break;
            case R.id.btn_upload:
                uploadPresenter.uploadImage();
                break;
            default:
                break;
        }
    }
}
