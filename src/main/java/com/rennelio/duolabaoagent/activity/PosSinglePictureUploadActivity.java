/*
 * Lets the user pick, preview and upload one POS picture. onCreate reads the title, example
 * drawable id, tips, customer number, image type and an optional ImageInfo from the intent, and
 * uses that ImageInfo to decide whether the picture can be changed. Tapping either image opens
 * PictureSelectWallActivity. A FileSelectedEvent then supplies the local path and shows it, and an
 * UploadEvent reports either progress or the finished ImageInfo. The StringFieldView methods
 * expose the path, image type, customer number and image number, and clearInput closes the screen.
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
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.entity.UploadFileInfo;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.presenter.UploadPresenter;

public class PosSinglePictureUploadActivity extends BaseActivity implements View.OnClickListener, StringFieldView {
    ImageView backImageView;
    ImageView contentImageView;
    TextView tipsTextView;
    Button uploadButton;
    ImageInfo imageInfo;
    String localPath;
    String customerNum;
    String imageType;

    UploadFileInfo uploadFileInfo;
    ProductCenterPresenter presenter;

    /**
     * Decides which upload call a tap makes: true uses uploadShopImage and false uses
     * uploadBankImage. It becomes false only when the picture is modifiable and already has a
     * remote URL.
     */
    boolean canUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_single_picture_upload);
        setupActionBar(getSupportActionBar(), R.string.activity_attach_title);
        EventBus.getDefault().register(this);
        presenter = new UploadPresenter(this);
        uploadFileInfo = new UploadFileInfo();
        backImageView = (ImageView) findViewById(R.id.img_back);
        contentImageView = (ImageView) findViewById(R.id.img_content);
        tipsTextView = (TextView) findViewById(R.id.txt_tips);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);
        String attachTitle = getIntent().getStringExtra("attachTitle");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(attachTitle == null ? "照片" : attachTitle);
        }
        // Falls back to 0 when the extra is missing.
        int drawId = getIntent().getIntExtra("exampleDrawableId", 0);
        Glide.with(getApplicationContext())
                .load(Integer.valueOf(drawId)).placeholder(R.drawable.img_preload_picture)
                .crossFade()
                .into(backImageView);
        String tipsString = getIntent().getStringExtra("tips");
        if (!TextUtils.isEmpty(tipsString)) {
            tipsTextView.setText(tipsString);
        }
        customerNum = getIntent().getStringExtra("customerNum");
        imageType = getIntent().getStringExtra("imageType");
        imageInfo = (ImageInfo) getIntent().getSerializableExtra("imageInfo");
        // Three cases: no ImageInfo gives a fresh one; one with a remote URL shows that image and
        // keeps its own canModify; one without a URL is forced to be modifiable.
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            canUpload = true;
        } else if (imageInfo.getRemoteUrl() != null) {
            Glide.with(getApplicationContext())
                    .load(imageInfo.getRemoteUrl()).placeholder(R.drawable.img_preload_picture)
                    .crossFade()
                    .into(backImageView);
            contentImageView.setVisibility(View.INVISIBLE);
        } else {
            canUpload = true;
            imageInfo.canModify = true;
        }
        // The intent's image type overwrites whatever type the passed ImageInfo carried.
        imageInfo.setType(imageType);
        contentImageView.setEnabled(imageInfo.canModify);
        if (imageInfo.canModify) {
            backImageView.setOnClickListener(this);
            contentImageView.setOnClickListener(this);
            if (imageInfo.getRemoteUrl() != null) {
                canUpload = false;
            }
        } else {
            // A non-modifiable picture gets no click listeners and an invisible upload button, so
            // neither selection nor upload can start.
            uploadButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public String getImagePath() {
        return localPath;
    }

    @Override
    public String getImageType() {
        return this.imageType;
    }

    @Override
    public String getCustomerNum() {
        //这里的value字段为上传信息的客户编号，用此字段进行传输
        return this.customerNum;
    }

    public void onEventMainThread(FileSelectedEvent event) {
        localPath = event.path;
        Glide.with(getApplicationContext())
                .load("file://" + localPath)
                .crossFade()
                .into(backImageView);
        contentImageView.setVisibility(View.INVISIBLE);
    }

    public void onEventMainThread(UploadEvent event) {
        if (event.success) {
            // The finished event's ImageInfo replaces the current one, so getImageNum then
            // returns that object's number.
            imageInfo = event.imageInfo;
        } else {
            // Progress is a fraction, so 0.42 becomes "42%". The int cast truncates, so 0.999
            // shows "99%".
            setLoadingText((int) (event.progress * 100) + "%");
        }
    }

    @Override
    public void clearInput() {
        finish();
    }

    @Override
    public String getImageNum() {
        return imageInfo.getNum();
    }

    @Override
    protected void onDestroy() {
        // Called with this before super.onDestroy, matching the call made with this in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
            case R.id.img_content:
                Intent intent = new Intent(this, PictureSelectWallActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_upload:
                if(canUpload){
                    presenter.uploadShopImage();
                }else {
                    presenter.uploadBankImage();
                }
                break;
        }
    }
}
