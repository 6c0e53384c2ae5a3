/*
 * Lets the user attach a front ("positive") and back ("negtive") image for one customer, by
 * choosing a picture or taking a photo, and then upload both. onCreate reads the title, the
 * example images, the two type names, the customer number and any images already stored from the
 * launching Intent. Tapping an attach image sets currentType, so the next selected file (through
 * onImageSelected or onEventMainThread) fills that side. The upload button queues entries in
 * uploadList, and startUpload sends each one on its own thread through uploadFile. Each file's
 * callback registers the returned key with AttachApiImpl and removes its entry; once uploadList is
 * empty, the uploading flag clears and back navigation works again.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.api.declare.AttachApiImpl;
import com.rennelio.duolabaoagent.dialog.PhotoChooseDialog;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.entity.UploadFileInfo;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.indicator.AVLoadingIndicatorView;
import com.rennelio.duolabaoagent.util.BitmapUtil;
import com.rennelio.duolabaoagent.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PositiveNegtiveAttachActivity extends BaseActivity implements View.OnClickListener {
    int attachTitle;
    int examplePositiveResId;
    int exampleNegtiveResId;

    ImageView examplePositiveImage;
    ImageView exampleNegtiveImage;
    ImageView attachPositiveImage;
    ImageView attachNegtiveImage;
    ImageView deletePositiveButton;
    ImageView deleteNegtiveButton;
    Button uploadButton;
    AVLoadingIndicatorView uploadingIndicator;
    /**
     * Images already attached, taken from the "imageInfo" extra; null when the caller passed none.
     * Its size also decides whether a single new image may be uploaded alone.
     */
    ArrayList<ImageInfo> imageInfos;

    /**
     * An empty string means no new local file is chosen for that side; after a successful upload
     * it is set to null, which TextUtils.isEmpty treats the same way, so the file is not queued
     * again.
     */
    String positiveImagePath = "";
    String negtiveImagePath = "";
    String negtiveTypeName;
    String positiveTypeName;
    String customerNum;
    /**
     * Number of the image already stored for that side, or null if there is none. It is sent with
     * each upload of that side and replaced by the number the server returns.
     */
    String positiveNum = null;
    String negtiveNum = null;
    Uri photoUri;
    UploadManager uploader;
    List<UploadFileInfo> uploadList;
    /**
     * positiveType and negtiveType tag UploadFileInfo entries and currentType. currentType starts
     * at 0, which matches neither, so a selected file is ignored until an attach image has been
     * tapped.
     */
    int positiveType = 1;
    int negtiveType = 2;
    int currentType = 0;
    /**
     * True from startUpload until uploadList empties; while set, onBackPressed refuses to leave.
     */
    boolean uploading = false;
    TextView positiveProgressText;
    TextView negtiveProgressText;
    boolean editable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positive_negtive_attach);

        EventBus.getDefault().register(this);
        attachTitle = getIntent().getIntExtra("attachTitle", 0);
        examplePositiveResId = getIntent().getIntExtra("examplePositiveId", 0);
        exampleNegtiveResId = getIntent().getIntExtra("exampleNegtiveId", 0);
        positiveTypeName = getIntent().getStringExtra("positiveTypeName");
        negtiveTypeName = getIntent().getStringExtra("negtiveTypeName");
        customerNum = getIntent().getStringExtra("customerNum");
        // When not editable, no click listeners are set and the upload button is hidden, so the
        // screen only shows images.
        editable = getIntent().getBooleanExtra("isEditable", true);
        imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("imageInfo");

        uploadList = new ArrayList<>();
        setupActionBar(getSupportActionBar(), attachTitle);

        examplePositiveImage = (ImageView) findViewById(R.id.img_exp_positive);
        exampleNegtiveImage = (ImageView) findViewById(R.id.img_exp_negtive);
        examplePositiveImage.setImageResource(examplePositiveResId);
        exampleNegtiveImage.setImageResource(exampleNegtiveResId);

        attachPositiveImage = (ImageView) findViewById(R.id.img_attach_positive);
        attachNegtiveImage = (ImageView) findViewById(R.id.img_attach_negtive);
        deletePositiveButton = (ImageView) findViewById(R.id.btn_delete_attach_positive);
        deleteNegtiveButton = (ImageView) findViewById(R.id.btn_delete_attach_negtive);
        uploadButton = (Button) findViewById(R.id.btn_upload);
        positiveProgressText = (TextView) findViewById(R.id.txt_progress_positive);
        negtiveProgressText = (TextView) findViewById(R.id.txt_progress_negtive);

        positiveProgressText.setVisibility(View.GONE);
        negtiveProgressText.setVisibility(View.GONE);
        deletePositiveButton.setVisibility(View.GONE);
        deleteNegtiveButton.setVisibility(View.GONE);
        if(editable) {
            // The delete buttons get listeners here although they start hidden.
            setClickListeners(attachPositiveImage, attachNegtiveImage, deleteNegtiveButton, deletePositiveButton, uploadButton);
        }


        uploadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_uploading);
        uploadingIndicator.setIndicatorColor(0x9eff);
        uploadingIndicator.setVisibility(View.GONE);

        // Each stored image whose type equals one of the two type names fills both the attach view
        // and the example view of that side and keeps its number. An entry matching neither is
        // skipped, and a later entry of the same type overwrites an earlier one.
        if (imageInfos != null) {
            for (int i = 0; i < imageInfos.size(); i++) {
                ImageInfo info = imageInfos.get(i);
                if (positiveTypeName.equals(info.getType())) {
                    loadImage(attachPositiveImage, info.getRemoteUrl());
                    loadImage(examplePositiveImage, info.getRemoteUrl());
                    positiveNum = info.getNum();
                } else if (negtiveTypeName.equals(info.getType())) {
                    loadImage(attachNegtiveImage, info.getRemoteUrl());
                    loadImage(exampleNegtiveImage, info.getRemoteUrl());
                    negtiveNum = info.getNum();
                }

            }
        }

        uploadButton.setVisibility(editable ? View.VISIBLE:View.INVISIBLE);
    }

    private void loadImage(ImageView view, String url){
        Glide.with(getApplicationContext()).load(url).crossFade().placeholder(R.drawable.img_preload_picture).into(view);
    }

    private void setClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Same handling as onImageSelected: hides the delete button and progress text of the side in
     * currentType, remembers the path, and shows the file in both views of that side.
     */
    public void onEventMainThread(FileSelectedEvent event) {
        if (currentType == positiveType) {
            deletePositiveButton.setVisibility(View.GONE);
            positiveProgressText.setText("");
            positiveProgressText.setVisibility(View.GONE);
            positiveImagePath = event.path;
            Glide.with(getApplicationContext()).load(event.path).crossFade().placeholder(R.drawable.img_preload_picture).into(attachPositiveImage);
            Glide.with(getApplicationContext()).load(event.path).crossFade().placeholder(R.drawable.img_preload_picture).into(examplePositiveImage);
        } else if (currentType == negtiveType) {
            deleteNegtiveButton.setVisibility(View.GONE);
            negtiveProgressText.setText("");
            negtiveProgressText.setVisibility(View.GONE);
            negtiveImagePath = event.path;
            Glide.with(getApplicationContext()).load(event.path).placeholder(R.drawable.img_preload_picture).crossFade().into(attachNegtiveImage);
            Glide.with(getApplicationContext()).load(event.path).placeholder(R.drawable.img_preload_picture).crossFade().into(exampleNegtiveImage);
        }
    }

    /**
     * Called from onImagePathReady after a camera photo has been compressed. Only the side chosen
     * by currentType changes; with currentType still 0 nothing happens.
     */
    public void onImageSelected(FileSelectedEvent event) {
        if (currentType == positiveType) {
            deletePositiveButton.setVisibility(View.GONE);
            positiveProgressText.setText("");
            positiveProgressText.setVisibility(View.GONE);
            positiveImagePath = event.path;
            Glide.with(getApplicationContext()).load(event.path).crossFade().placeholder(R.drawable.img_preload_picture).into(attachPositiveImage);
            Glide.with(getApplicationContext()).load(event.path).crossFade().placeholder(R.drawable.img_preload_picture).into(examplePositiveImage);
        } else if (currentType == negtiveType) {
            deleteNegtiveButton.setVisibility(View.GONE);
            negtiveProgressText.setText("");
            negtiveProgressText.setVisibility(View.GONE);
            negtiveImagePath = event.path;
            Glide.with(getApplicationContext()).load(event.path).placeholder(R.drawable.img_preload_picture).crossFade().into(attachNegtiveImage);
            Glide.with(getApplicationContext()).load(event.path).placeholder(R.drawable.img_preload_picture).crossFade().into(exampleNegtiveImage);
        }
    }

    /**
     * Only files that still exist on disk get an upload thread; each thread builds its own upload
     * token and calls uploadFile. The button stays disabled until the callbacks have emptied
     * uploadList.
     */
    private void startUpload() {
        uploading = true;
        uploadButton.setEnabled(false);

        uploadingIndicator.setVisibility(View.VISIBLE);
        for (int i = 0; i < uploadList.size(); i++) {
            final UploadFileInfo info = uploadList.get(i);
            final int uploadType = info.getType();
            final String path = info.getPath();
            final String num = info.getNum();
            final File file = new File(path);
            if (file.exists()) {
                // The type name is chosen here because the callback needs it both for the server
                // call and to tag the returned ImageInfo.
                final String typeName = uploadType == positiveType ? positiveTypeName : negtiveTypeName;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(QiniuUtils.createUploadToken(3600L, "dlbcustomerimage"), file, info, uploadType, typeName, num);
                    }
                }).start();
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Routed through onBackPressed, so the toolbar back button is also blocked during an
            // upload.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (uploading) {
            // Shows "Please wait for the upload to finish!" and stays on the screen.
            showError("请等待上传完成！");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upload:
                // Entries are appended to uploadList here. For example, with only a new front
                // image and an imageInfos of two stored images, the list holds one entry and the
                // upload starts. With imageInfos null it holds one entry, so the list is cleared
                // and "both front and back images must be uploaded together" is shown.
                if (!TextUtils.isEmpty(positiveImagePath)) {
                    uploadList.add(new UploadFileInfo(positiveType, positiveImagePath, positiveNum));
                }
                if (!TextUtils.isEmpty(negtiveImagePath)) {
                    uploadList.add(new UploadFileInfo(negtiveType, negtiveImagePath, negtiveNum));
                }
                if (uploadList.size() == 0) {
                    // Shows "no images need uploading"; the list is already empty, so nothing
                    // stays queued.
                    showError("无图片需要上传");
                } else if (uploadList.size() < 2 && (imageInfos == null || imageInfos.size() < 2)) {
                    uploadList.clear();
                    showError("必须同时上传正反两张图片");
                } else if (uploadList.size() > 0) {
                    startUpload();
                }
                break;
            case R.id.img_attach_positive:
                // Sets the side first so that the file picked from the album or the camera lands
                // on the front images.
                currentType = positiveType;
                new PhotoChooseDialog(this, new PhotoChooseDialog.PhotoChooseListener() {
                    @Override
                    public void onPickFromAlbum() {
                        startActivity(new Intent(PositiveNegtiveAttachActivity.this, PictureSelectWallActivity.class));
                    }

                    @Override
                    public void onTakePhoto() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoUri = Uri.fromFile(BitmapUtil.createImageFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Request code 1008 is the one onActivityResult checks; photoUri holds the
                        // target file, because the camera writes there and the result Intent is
                        // not read.
                        startActivityForResult(intent, 1008);
                    }
                }).show();
                break;
            case R.id.btn_delete_attach_positive:
                // Restores the example picture and forgets the local path, so the next upload
                // skips this side unless a new file is chosen.
                examplePositiveImage.setImageResource(examplePositiveResId);
                attachPositiveImage.setImageBitmap(null);
                positiveImagePath = "";
                deletePositiveButton.setVisibility(View.GONE);
                break;
            case R.id.img_attach_negtive:
                currentType = negtiveType;
                new PhotoChooseDialog(this, new PhotoChooseDialog.PhotoChooseListener() {
                    @Override
                    public void onPickFromAlbum() {
                        startActivity(new Intent(PositiveNegtiveAttachActivity.this, PictureSelectWallActivity.class));

                    }

                    @Override
                    public void onTakePhoto() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        photoUri = Uri.fromFile(BitmapUtil.createImageFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 1008);
                    }
                }).show();
                break;
            case R.id.btn_delete_attach_negtive:
                exampleNegtiveImage.setImageResource(exampleNegtiveResId);
                attachNegtiveImage.setImageBitmap(null);
                negtiveImagePath = "";
                deleteNegtiveButton.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * The uploader is created on first use and then kept. Every file gets a new name from
     * QiniuUtils.generateFileName() and its own callback and progress listener, which carry that
     * file's entry, type name and number.
     */
    private void uploadFile(String uploadToken, final File file, final UploadFileInfo info, int uploadType, String typeName, String num) {
        if (uploader == null) {
            uploader = new UploadManager(QiniuUtils.uploadConfig());
        }
        uploader.put(file, QiniuUtils.generateFileName(), uploadToken, createUploadCallback(info, typeName, num), createProgressListener(uploadType));
    }


    /**
     * When info.isOK() is true, the "key" field of the response is sent to
     * AttachApiImpl.uploadAttach together with the old number, the customer number and the type
     * name. A failed upload goes through uploadFailed like a failed registration.
     */
    public UpCompletionHandler createUploadCallback(final UploadFileInfo uploadInfo, final String typeName, final String num) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    try {
                        String fileName = response.getString("key");

                        new AttachApiImpl().uploadAttach(fileName, num, customerNum, typeName, new ApiCallback<ImageInfo>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                uploadFailed(uploadInfo, e.getMessage());
                            }

                            @Override
                            public void onSuccess(Object o) {
                                ApiResult result = (ApiResult) o;
                                if (result.isSuccess()) {
                                    uploadList.remove(uploadInfo);
                                    if (uploadList.size() == 0) {
                                        uploading = false;
                                        uploadButton.setEnabled(true);
                                        uploadingIndicator.setVisibility(View.GONE);
                                    }

                                    // The returned ImageInfo is tagged with this side's type name.
                                    // The event's finished flag is true only when this was the
                                    // last entry pending.
                                    ImageInfo imageInfo = (ImageInfo) result.getData();
                                    imageInfo.setType(typeName);

                                    UploadEvent uploadEvent = new UploadEvent(true);
                                    uploadEvent.imageInfo = imageInfo;
                                    uploadEvent.notifyUser = !uploading;
                                    EventBus.getDefault().post(uploadEvent);
                                    // Keeping the new number means a later upload of the same side
                                    // sends it; clearing the path keeps the file from being queued
                                    // again.
                                    if(uploadInfo.getType() == positiveType){
                                        positiveNum = imageInfo.getNum();
                                        positiveImagePath = null;
                                    }else if(uploadInfo.getType() == negtiveType){
                                        negtiveNum = imageInfo.getNum();
                                        negtiveImagePath = null;
                                    }
                                    // onBackPressed finishes the activity here because uploading
                                    // has just been cleared.
                                    if(!uploading){
                                        onBackPressed();
                                    }
                                } else {
                                    showError(result.getErrorMsg());
                                    uploadList.remove(uploadInfo);
                                    if (uploadList.size() == 0) {
                                        uploading = false;
                                        uploadButton.setEnabled(true);
                                        uploadingIndicator.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failure without a reply arrives on the upload's own thread, so the screen
                    // changes on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadFailed(uploadInfo, info.error);
                        }
                    });
                }
            }
        };
    }

    /**
     * A failed upload or registration shows its error and still removes its entry, so the last
     * finishing file, whatever its outcome, re-enables the button and hides the indicator.
     */
    private void uploadFailed(UploadFileInfo uploadInfo, String message) {
        showError(message);
        uploadList.remove(uploadInfo);
        if (uploadList.size() == 0) {
            uploading = false;
            uploadButton.setEnabled(true);
            uploadingIndicator.setVisibility(View.GONE);
        }
    }

    public UploadOptions createProgressListener(final int uploadType) {
        return new UploadOptions(null, null, false,
                new com.qiniu.android.storage.UpProgressHandler() {
                    @Override
                    public void progress(String key, final double percent) {
                        // The update is posted to the UI thread before the TextViews are touched.
                        // The fraction becomes a whole percentage, for example 0.456 gives "45%".
                        PositiveNegtiveAttachActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String progress = (int) (percent * 100) + "%";
                                if (uploadType == positiveType) {
                                    if (!positiveProgressText.isShown()) {
                                        positiveProgressText.setVisibility(View.VISIBLE);
                                    }
                                    positiveProgressText.setText(progress);
                                } else {
                                    if (!negtiveProgressText.isShown()) {
                                        negtiveProgressText.setVisibility(View.VISIBLE);
                                    }
                                    negtiveProgressText.setText(progress);
                                }
                            }
                        });

                    }
                }, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result is handled; the photo at photoUri is compressed into a
        // new file, and that file's path is passed on.
        if (resultCode == RESULT_OK && requestCode == 1008 && photoUri != null) {
            String path = photoUri.getPath();
            final String imgPath = BitmapUtil.compressAndSave(path, 200, getApplicationContext());
            Log.i("Dlb_agent","IMG_PATH:__"+imgPath);
            onImagePathReady(imgPath);
        }
    }

    private void onImagePathReady(String imgPath) {
        File file = new File(imgPath);
        if (file.exists()) {
            // The size label is in kilobytes with two decimals, for example 2048 bytes gives
            // "2.00Kb"; a missing file is dropped silently.
            String size = String.format("%.2fKb", file.length() / 1024f);
            onImageSelected(new FileSelectedEvent(imgPath, size));
        }
    }
}
