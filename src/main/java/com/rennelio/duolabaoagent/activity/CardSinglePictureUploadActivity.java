/*
 * Shows an example or existing picture for one customer image, lets the user replace it from the
 * album or the camera, and then starts an upload through the presenter. The chosen file path, the
 * image type and the customer number are exposed through the StringFieldView getters to the
 * presenter built with this activity. A new file reaches the preview either through
 * onEventMainThread with a FileSelectedEvent or, for camera shots, through onActivityResult and
 * showImageFile. Upload progress and the final CardImageInfo come back as an ImageUploadEvent.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.view.StringFieldView;
import com.rennelio.duolabaoagent.bean.CardImageInfo;
import com.rennelio.duolabaoagent.dialog.PhotoChooseDialog;
import com.rennelio.duolabaoagent.entity.UploadFileInfo;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.event.ImageUploadEvent;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.presenter.CardPresenter;
import com.rennelio.duolabaoagent.util.BitmapUtil;
import com.rennelio.duolabaoagent.util.LogUtils;

import java.io.File;

public class CardSinglePictureUploadActivity extends BaseActivity implements View.OnClickListener,StringFieldView{
    ImageView previewView,contentView;
    Button uploadButton;
    TextView tipsView;

    String filePath;
    Uri imageUri;

    String customerNum;
    String imageType;
    CardImageInfo imageInfo;
    CardContract presenter;
    UploadFileInfo uploadFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_single_picture_upload);

        setupActionBar(getSupportActionBar(), R.string.activity_attach_title);

        EventBus.getDefault().register(this);

        presenter = new CardPresenter(this);
        uploadFile = new UploadFileInfo();

        previewView = (ImageView) findViewById(R.id.img_back);
        contentView = (ImageView) findViewById(R.id.img_content);
        tipsView= (TextView) findViewById(R.id.txt_tips);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        // The action bar title falls back to "照片" when no attachTitle extra is given.
        String attachTitle = getIntent().getStringExtra("attachTitle");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(attachTitle == null ? "照片" : attachTitle);
        }

        // Without an exampleDrawableId extra the id is 0.
        int drawableId = getIntent().getIntExtra("exampleDrawableId", 0);
        Glide.with(getApplicationContext())
                .load(Integer.valueOf(drawableId))
                .placeholder(R.drawable.img_preload_picture)
                .crossFade()
                .into(previewView);

        String tips=getIntent().getStringExtra("tips");
        if(tips!=null){
            tipsView.setText(tips);
        }

        customerNum = getIntent().getStringExtra("customerNum");
        imageType = getIntent().getStringExtra("imageType");
        imageInfo = (CardImageInfo) getIntent().getSerializableExtra("imageInfo");
        // A missing imageInfo extra is replaced by a new object, so the later reads of canModify
        // never see null.
        if(imageInfo==null) {
            imageInfo =new CardImageInfo();
        }else{
            // An existing remote image replaces the example in the preview, and the content
            // placeholder is hidden.
            if(imageInfo.remoteURl!=null){
                Glide.with(getApplicationContext())
                        .load(imageInfo.remoteURl)
                        .placeholder(R.drawable.img_preload_picture)
                        .crossFade()
                        .into(previewView);
                contentView.setVisibility(View.INVISIBLE);
            }
        }
        // When canModify is false no click listeners are set and the upload button is hidden, so
        // the screen only displays the image.
        contentView.setEnabled(imageInfo.canModify);

        if(imageInfo.canModify) {
            previewView.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }else{
            uploadButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public String getImagePath() {
        // filePath is null until a FileSelectedEvent arrives or a photo is taken.
        return filePath;
    }

    @Override
    public String getImageNum() {
        return "";
    }

    @Override
    public String getImageType() {
        return imageType;
    }

    @Override
    public String getCustomerNum() {
        return customerNum;
    }

    public void onEventMainThread(FileSelectedEvent selectedEvent){
        filePath = selectedEvent.path;
        Glide.with(getApplicationContext()).load("file://" + filePath).crossFade().into(previewView);
        contentView.setVisibility(View.INVISIBLE);
    }

    public void onEventMainThread(ImageUploadEvent imageUploadEvent){
        // A completed event stores the returned image info; otherwise progress is shown as a
        // percentage. For example, 0.42 shows "42%", and because the int cast truncates, 0.999
        // shows "99%".
        if(imageUploadEvent.success){
            imageInfo=imageUploadEvent.imageInfo;
        }else{
            setLoadingText((int)(imageUploadEvent.progress*100)+"%");
        }
    }

    @Override
    public void clearInput() {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home behaves like Back, and the call still falls through to the superclass.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_back:
            // Both image views open the same chooser, and they get these listeners only when
            // canModify is true.
            case R.id.img_content:
                PhotoChooseDialog dialog = new PhotoChooseDialog(this, new PhotoChooseDialog.PhotoChooseListener() {
                    @Override
                    public void onPickFromAlbum() {
                        CardSinglePictureUploadActivity.this.startActivity(new Intent(CardSinglePictureUploadActivity.this,PictureSelectWallActivity.class));
                    }

                    @Override
                    public void onTakePhoto() {
                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                        // onActivityResult reads this field, not the returned Intent, to find the
                        // photo, so the Uri must be kept here before the camera starts.
                        imageUri = Uri.fromFile(BitmapUtil.createImageFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                        // 1008 is the request code that onActivityResult matches.
                        startActivityForResult(intent, 1008);
                    }
                });
                dialog.show();
                break;
            case R.id.btn_upload:
                // Progress is shown before uploadImage, which takes no arguments here; the values
                // to upload are available through the getters above.
                showProgress();
                presenter.uploadImage();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera capture is handled; cancelled captures and other request codes
        // are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case 1008:
                    if (imageUri != null) {
                        // The captured file is compressed to a new path, and that path, not the
                        // original, becomes the file to upload.
                        String scaleImagePath = BitmapUtil.compressAndSave(imageUri.getPath(), 200,getApplicationContext());
                        Log.i("Dlb_agent","IMG_PATH:__"+scaleImagePath);
                        showImageFile(scaleImagePath);
                    }
                    break;
            }
        }
    }
    /**
     * 显示图片
     */
    private void showImageFile(String newImagePath) {
        File f = new File(newImagePath);
        // A missing file leaves the current preview and filePath unchanged. The size string is the
        // length in bytes divided by 1024 with two decimals, so 51200 bytes gives "50.00Kb".
        if (f.exists()) {
            String size = String.format("%.2fKb", (float) f.length() / 1024);
            LogUtils.warn("MByteSize=" + size);
            FileSelectedEvent event = new FileSelectedEvent(newImagePath, size);
            showUploadedFile(event);
        }
    }

    private void showUploadedFile(FileSelectedEvent event) {
        filePath = event.path;
        Glide.with(getApplicationContext()).load("file://" + filePath).crossFade().into(previewView);
        contentView.setVisibility(View.INVISIBLE);
    }
}
