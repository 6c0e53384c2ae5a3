/*
 * Lets the user view, add, remove and upload the pictures of one attachment type for a customer
 * and shop, shown in a grid with a large preview above it. Stored pictures arrive as ImageInfo
 * extras and become grid entries; when editable, an empty trailing entry acts as the add tile and
 * opens an album or camera chooser, and the chosen file fills the tapped slot through
 * selectedPosition. The upload button queues new entries in uploadFiles, sends each to Qiniu on
 * its own thread, then registers the returned key through AttachApi. While uploading is set, grid
 * taps and leaving the screen are refused.
 */
package com.rennelio.duolabaoagent.activity;

import de.greenrobot.event.EventBus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.adapter.UploadPictureAdapter;
import com.rennelio.duolabaoagent.api.AttachApi;
import com.rennelio.duolabaoagent.api.declare.AttachApiImpl;
import com.rennelio.duolabaoagent.dialog.PhotoChooseDialog;
import com.rennelio.duolabaoagent.event.FileSelectedEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.entity.EventAttachRemove;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.entity.UploadFileInfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.indicator.AVLoadingIndicatorView;
import com.rennelio.duolabaoagent.util.BitmapUtil;
import com.rennelio.duolabaoagent.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

/**
 * 多图片上传 界面
 */
public class MultiPictureUploadActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * 上传的 图片类型
     */
    String imageType;

    /**
     * 图片是否可编辑
     */
    boolean isEditable;

    /**
     * 客户
     */
    String customerNum;

    /**
     * 商户
     */
    String shopNum;

    /**
     * 示范图
     */
    int exampleDrawableId;

    /**
     * 图片 大小
     */
    int imageSize;

    /**
     * 底部提示语
     */
    String explain;

    /**
     * 上传图片提示
     */
    TextView  photoTextView;

    /**
     * 添加图片的控件
     */
    ImageView addImageView;

    /**
     * 图片上传指示器
     */
    AVLoadingIndicatorView loadingView;

    /**
     * 待上传的图片列表(包含文件路径、 管理号)
     */
    List<UploadFileInfo> uploadFiles;

    /// 从拍照、图库选择图片
    /**
     * 相机摄像时 的地址Uri
     */
    Uri imageUri;

    /**
     * 示范图片Photo View
     */
    PhotoView examplePhotoView;

    /**
     * Handed to the adapter as its action listener. A stored picture is removed from the grid only
     * after the server confirms the delete, and a successful delete posts EventAttachRemove with
     * imageType and the picture's number. A new local picture is dropped at once.
     */
    UploadPictureAdapter.PictureActionListener pictureDeleteListener = new UploadPictureAdapter.PictureActionListener() {
        @Override
        public void onPictureAction(final UploadFileInfo fileInfo, final int position) {

            // 1. 如果是已上传的图片，需要先通知服务端 删除相应记录
            if (fileInfo.getType() == storedFileType){

                uploadService.removeAttach(uploadAttachType, customerNum, shopNum, fileInfo.getNum(), new ApiCallback<String>() {
                    @Override
                    public void onStart(Request request) {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        showError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object obj) {

                        ApiResult apiResult = (ApiResult) obj;

                        if (apiResult.isSuccess()){

                            String result = (String) apiResult.getData();

                            // 2. 删除结果，如果成功 再取消显示
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                // A reply without "remove" counts as a failure because optBoolean
                                // falls back to false; reply text that is not JSON lands in the
                                // catch and is shown raw.
                                boolean isSuccess = resultJson.optBoolean("remove", false);

                                if (isSuccess){

                                    // Reached only on a confirmed removal, so a failed server
                                    // delete leaves the picture in the grid.
                                    pictureAdapter.removePicture(position);

                                    // 通知文件删除
                                    EventBus.getDefault().post(new EventAttachRemove(imageType, fileInfo.getNum() ));

                                }else{
                                    showError("删除失败！");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showError("删除返回结果异常：" + result);
                            }

                        }else{
                            showError(apiResult.getErrorMsg());
                        }
                    }
                });


            }else{


                // A picture not yet uploaded exists only on the device, so it is dropped without a
                // server call.
                pictureAdapter.removePicture(position);
            }


            //如果没有图片了 显示添加图片按钮
            if(isEditable && uploadFiles!=null){
                // The add tile comes back only when no real pictures remain and an example image
                // is in use; the preview is cleared so the removed picture no longer shows there.
                if(pictureAdapter.getPicturesWithoutPlaceholder().size()==0&&exampleDrawableId!=-1){
                    addImageView.setVisibility(View.VISIBLE);
                    examplePhotoView.setImageBitmap(null);
                }else {
                    addImageView.setVisibility(View.GONE);
                }
            }

        }
    };

    /**
     * Markers kept in UploadFileInfo.type: newFileType is a local file still to upload,
     * storedFileType one the server already holds. The upload button queues only newFileType
     * entries, and deletion calls the server only for storedFileType.
     */
    int newFileType = 1;

    int storedFileType = 0;

    /**
     * Grid index of the tapped placeholder, set in onItemClick before the chooser opens; both
     * file-selection handlers write the chosen picture at this index, so it must be set first.
     * Stays -1 until then.
     */
    int selectedPosition = -1;

    GridView pictureGrid;
    UploadPictureAdapter pictureAdapter;
    Button uploadButton;

    //上传类型
    int uploadAttachType = 0;

    // 上传控件和服务
    AttachApi uploadService;
    /**
     * Created on the first upload and then reused by every later upload thread.
     */
    UploadManager qiniuUploader;
    /**
     * True from startUploadAll until the last queued file finishes; while set, grid taps and the
     * back key are refused.
     */
    boolean uploading = false;

    /**
     * 当前预览的图片
     */
    UploadFileInfo currentItem = null;

    /**
     * 是否需要限制 上传图片的张数为 5张
     */
    boolean limitImageNums = true;

    /**
     * 已上传的图片
     */
    ArrayList<ImageInfo> imageInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_picture_upload);
        // Paired with the unregister in onDestroy; registration is what lets onEventMainThread
        // receive FileSelectedEvent posts.
        EventBus.getDefault().register(this);

        setupActionBar(getSupportActionBar(), R.string.activity_picture_select_title);

        // 初始化界面参数
        Intent intent = getIntent();
        imageType  = intent.getStringExtra("imageType");
        isEditable = intent.getBooleanExtra("isEditable", true);
        customerNum = intent.getStringExtra("customerNum");
        shopNum  = intent.getStringExtra("shopNum");
        uploadAttachType = intent.getIntExtra("uploadAttachType", 0);
        // -1 means no example image: the view is hidden, the grid takes its space and the add tile
        // is never shown. The default 0 keeps the example view.
        exampleDrawableId =intent.getIntExtra("exampleDrawableId",0);
        imageInfos =(ArrayList<ImageInfo>) intent.getSerializableExtra("imageInfo");
        limitImageNums = intent.getBooleanExtra("limitImageNums",true);
        explain = intent.getStringExtra("EXPLAIN");
        imageSize = intent.getIntExtra("IMAGE_SIZE",0);

        // imageSize serves only as the initial list capacity here (and is passed to the adapter),
        // so 0 just uses the default capacity.
        if (imageSize==0){
           uploadFiles = new ArrayList<>();
        }else{
            uploadFiles = new ArrayList<>(imageSize);
        }

        // 初始化菊花仪表
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.loading_uploading);
        loadingView.setIndicatorColor(40703);
        loadingView.setVisibility(View.GONE);


        pictureGrid = (GridView) findViewById(R.id.list_grid_picture);

        String attachTitle  = intent.getStringExtra("attachTitle");


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(attachTitle);
        }

        // 示例图
        examplePhotoView = (PhotoView)findViewById(R.id.img_example);

        // Without an example image the grid is re-laid out to run from the top of the parent down
        // to the upload button.
        if(exampleDrawableId==-1){
            examplePhotoView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ABOVE, R.id.btn_upload);
            pictureGrid.setLayoutParams(lp);
        }else{
            examplePhotoView.setVisibility(View.VISIBLE);
            examplePhotoView.setBackground(getResources().getDrawable(exampleDrawableId));
        }


        addImageView =(ImageView)findViewById(R.id.img_add);
        addImageView.setOnClickListener(this);

        //底部提示语
        photoTextView = (TextView) findViewById(R.id.photo_tv);
        if(explain!=null){
            photoTextView.setText(explain);
        }

        // 初始化图片选择控件
        uploadButton = (Button) findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(this);

        ArrayList<UploadFileInfo> picturesToShow;
        if(imageSize==0){
            picturesToShow = new ArrayList<>();
        }else{
            picturesToShow = new ArrayList<>(imageSize);
        }

        if(imageInfos!=null){

            // Each stored picture becomes an entry with its server number and remote URL, marked
            // storedFileType so the upload button skips it and deletion goes through the server.
            for (int i =0;i<imageInfos.size();i++){
                UploadFileInfo info = new UploadFileInfo();
                info.setNum(imageInfos.get(i).getNum());
                info.setPath(imageInfos.get(i).getRemoteUrl());
                info.setType(storedFileType);
                picturesToShow.add(info);
            }

        }

        pictureGrid.setOnItemClickListener(this);
        // 可编辑的话，需要增加一个额外的选择图片的按钮
        if (isEditable&&(limitImageNums&&picturesToShow.size()<5||!limitImageNums)) {
            picturesToShow.add(new UploadFileInfo());
        }
        pictureAdapter = new UploadPictureAdapter(picturesToShow,isEditable,imageSize);

        pictureAdapter.setActionListener(pictureDeleteListener);
        pictureGrid.setAdapter(pictureAdapter);



        uploadButton.setVisibility(isEditable? View.VISIBLE : View.INVISIBLE);

        uploadService = new AttachApiImpl();

        // When editable the list is never empty here: either the placeholder was appended or five
        // or more stored pictures exist. A null path at index 0 means nothing is stored, so the
        // add tile covers the cleared preview; otherwise the first picture is loaded as the
        // preview.
        if ( isEditable&&picturesToShow!=null){

            UploadFileInfo info =picturesToShow.get(0);
            if(info.getPath()==null&&exampleDrawableId!=-1){
                addImageView.setVisibility(View.VISIBLE);
                examplePhotoView.setImageBitmap(null);
            }else{
                addImageView.setVisibility(View.GONE);
                Glide.with(this).load(info.getPath()).placeholder(R.drawable.img_preload_picture).centerCrop().into(examplePhotoView);
            }

        }

    }

    /**
     * Puts the chosen file into the slot at selectedPosition. If that slot is the trailing
     * placeholder and room remains (no limit, or index below 4), the file is inserted at that
     * index as a new entry; otherwise the entry there is overwritten and marked new. Example under
     * the limit: with four pictures the placeholder sits at index 4, 4 < 4 fails, so the
     * placeholder itself becomes the fifth picture and no add tile remains.
     */
    public void onEventMainThread(FileSelectedEvent fileEvent) {


         //添加最后的 添加图标
        if (selectedPosition == pictureAdapter.getCount() - 1&&(!limitImageNums || (limitImageNums &&selectedPosition < 4))){

            UploadFileInfo info = new UploadFileInfo(newFileType, fileEvent.path, null);
            info.setShowProgress(false);
            pictureAdapter.insertPicture(info, selectedPosition);
        }else{

            //position 覆盖后面的位置直接
            UploadFileInfo item = (UploadFileInfo) pictureAdapter.getItem(selectedPosition);
            item.setType(newFileType);
            item.setPath(fileEvent.path);

            item.setShowProgress(false);
            pictureAdapter.replacePicture(item, selectedPosition);
        }

    }

    /**
     * 选择图片后 替换 本地添加图
     */
    public void onAttachSelected(FileSelectedEvent fileEvent){

        if (selectedPosition == pictureAdapter.getCount() - 1&&(!limitImageNums || (limitImageNums &&selectedPosition < 4))){
            UploadFileInfo info =new UploadFileInfo(newFileType, fileEvent.path, null);
            info.setShowProgress(false);
            pictureAdapter.insertPicture(info, selectedPosition);
        }else{
            UploadFileInfo item = (UploadFileInfo) pictureAdapter.getItem(selectedPosition);
            item.setType(newFileType);
            item.setPath(fileEvent.path);
            item.setShowProgress(false);
            pictureAdapter.replacePicture(item, selectedPosition);
        }
    }


    ///--- 图片选择 栅格对象
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        if (uploading){

            showError("请等待图片上传完成");

        }else{

            UploadFileInfo itemPicture = (UploadFileInfo) parent.getAdapter().getItem(pos);

            // An entry with a path is a picture: it is shown in the preview and kept as
            // currentItem. An entry without a path is the placeholder: its index is saved in
            // selectedPosition and the album/camera chooser opens.
            if(itemPicture.getPath()!=null){
                addImageView.setVisibility(View.GONE);
                Glide.with(parent.getContext()).load( itemPicture.getPath()).placeholder(R.drawable.img_preload_picture).centerCrop().into(examplePhotoView);
                currentItem=itemPicture;
            }else{
                selectedPosition = pos;
                new PhotoChooseDialog(this, new PhotoChooseDialog.PhotoChooseListener() {
                    @Override
                    public void onPickFromAlbum() {
                        // 选择 图库
                        startActivity(new Intent(MultiPictureUploadActivity.this, PictureSelectWallActivity.class));
                    }

                    @Override
                    public void onTakePhoto() {
                        // 选择 拍照
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture is written to a new file whose Uri is kept in imageUri,
                        // because onActivityResult reads the picture from that path rather than
                        // from the result Intent; 1008 must match the code checked there.
                        imageUri = Uri.fromFile(BitmapUtil.createImageFile());
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(cameraIntent, 1008);
                    }
                }).show();
            }
        }

    }

    /// 下面 为 界面上点击事件对应的 响应方法
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            /* 下面  为 占位图片 的触屏响应方法，
            * 这里直接 模拟的是触发 GridView 的 第一个 Item 点击事件 */
            case R.id.img_add:
                // The add tile is visible only while entry 0 is the placeholder, so a simulated
                // click on item 0 opens the chooser through onItemClick.
                pictureGrid.performItemClick(pictureGrid.getChildAt(0), 0, pictureGrid.getItemIdAtPosition(0));
                addImageView.setVisibility(View.GONE);
                break;

            case R.id.btn_upload:


                 //获取 未上传的图片集合,并放入 uploadFiles 集合中便于上传
                List<UploadFileInfo> pictures = pictureAdapter.getPicturesWithoutPlaceholder();

                // Only entries still marked newFileType are queued; stored pictures, including
                // ones uploaded earlier on this screen, are skipped.
                for(int i=0; i<pictures.size(); i++){
                    if (pictures.get(i).getType() == newFileType)
                        uploadFiles.add(pictures.get(i));
                }

                // 开始图片上传
                if (uploadFiles.size() == 0) {

                    showError("无图片需要上传");

                } else {

                    startUploadAll();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Locks the screen (uploading flag, disabled button, visible spinner), then starts one thread
     * per queued file that exists on disk. Each thread makes an upload token with QiniuUtils and
     * passes the file to uploadFile, so uploads run in parallel and may finish in any order.
     */
    private  void startUploadAll(){

        uploading = true;
        uploadButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);

        for(int i=0; i < uploadFiles.size(); i++) {
            final UploadFileInfo info = uploadFiles.get(i);
            final String path = info.getPath();
            final String num = info.getNum();
            final File file = new File(path);


                /// 创建一个上传七牛的 线程
                if (file.exists()) {

                    new Thread(new Runnable()  {
                        @Override
                        public void run() {

                            String uploadToken = QiniuUtils.createUploadToken(3600L,"dlbcustomerimage");
                            uploadFile(uploadToken, file, info,num);
                        }
                    }).start();

                }


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * The home button in onOptionsItemSelected also lands here, so both ways out are blocked while
     * uploading.
     */
    @Override
    public void onBackPressed() {

        if (uploading) {
            showError("请等待上传完成！");
        }else{
            finish();
        }

    }


    /**
     * 基于Qiniu的上传接口,创建一个上传七牛的uploader 实例对象，
     * @param uploadToken 七牛上传凭证
     * @param file  待上传的文件
     * @param info  上传的图片信息
     * @param remoteNum 图片的管理号
     */
    private void uploadFile(String uploadToken, File file, UploadFileInfo info, String remoteNum) {

        // One UploadManager built from QiniuUtils.uploadConfig serves every upload; each file gets
        // a fresh name from generateFileName, and both handlers hold the entry so results are
        // matched back to it.
        if (qiniuUploader == null) {
            qiniuUploader = new UploadManager(QiniuUtils.uploadConfig());
        }


        qiniuUploader.put(file, QiniuUtils.generateFileName(), uploadToken,
                createCompleteHandler(info, remoteNum), createProgressHandler(info));
    }

    public UpCompletionHandler createCompleteHandler(final UploadFileInfo info, final String remoteNum) {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {

                Log.e("=====", "complete: jsjonData = " + response);

                // After a good transfer, the stored file's key is sent to the server with the
                // attach type, image type, customer and shop, and the reply carries an ImageInfo
                // for the new attachment.
                if (responseInfo.isOK()) {

                    try {

                        // getString throws JSONException when the response has no "key"; that is
                        // caught below and only logged.
                        String fileKey = response.getString("key");
                        AttachApi attachApi = new AttachApiImpl();

                        Log.e("****filekey", "complete: fileKey = " + fileKey);

                        attachApi.uploadAttachByType(uploadAttachType, fileKey, imageType, customerNum, shopNum, new ApiCallback<ImageInfo>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                uploadFailed(info, e.getMessage());
                            }

                            @Override
                            public void onSuccess(Object obj) {

                                ApiResult apiResult = (ApiResult) obj;

                                if (apiResult.isSuccess()) {

                                    // Each finished file leaves uploadFiles; the result that
                                    // empties the list unlocks the screen.
                                    uploadFiles.remove(info);

                                    if (uploadFiles.size() == 0) {
                                        uploading = false;
                                        uploadButton.setEnabled(true);
                                        loadingView.setVisibility(View.GONE);
                                    }

                                    ImageInfo imageInfo = (ImageInfo) apiResult.getData();
                                    imageInfo.setType(imageType);

                                    UploadEvent successEvent = new UploadEvent(true);
                                    successEvent.imageInfo = imageInfo;
                                    successEvent.replacedImageNum=remoteNum;
                                    // notifyUser is true only for the success that emptied
                                    // uploadFiles, so of several successful uploads just the last
                                    // one asks to notify. replacedImageNum carries the entry's
                                    // number from before the upload.
                                    successEvent.notifyUser=!uploading;
                                    EventBus.getDefault().post(successEvent);

                                    // With type stored and its new server number, a later upload
                                    // tap skips this entry and deleting it goes through the
                                    // server.
                                    info.setType(storedFileType);
                                    info.setNum(imageInfo.getNum());

                                         /// 替换前面的图片
                                    pictureAdapter.replacePicture(info,info.getPosition());


                                    // After the last success uploading is false, so onBackPressed
                                    // finishes the screen.
                                    if(!uploading){
                                        onBackPressed();
                                    }


                                } else {
                                    // A server rejection drops the entry from the queue but leaves
                                    // its grid item as is; the error is shown only when it was the
                                    // last file pending.
                                    uploadFiles.remove(info);
                                    if (uploadFiles.size() == 0) {
                                        uploading = false;
                                        uploadButton.setEnabled(true);
                                        showError(apiResult.getErrorMsg());
                                        loadingView.setVisibility(View.GONE);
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
                            uploadFailed(info, responseInfo.error);
                        }
                    });
                }
            }
        };
    }

    /**
     * A failed upload or registration shows its error and drops its file; the last file to finish
     * re-enables the button and hides the loading view.
     */
    private void uploadFailed(UploadFileInfo info, String message) {
        // Called from the registration call's onError and, through runOnUiThread, for a failed
        // transfer; the entry keeps newFileType, so a later upload tap queues it again.
        showError(message);
        uploadFiles.remove(info);
        if (uploadFiles.size() == 0) {
            uploading = false;
            uploadButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the progress callback is set in these options. Progress arrives off the main thread, so
     * the update is posted to the UI thread; e.g. percent 0.456 becomes "45%" because the int cast
     * truncates, and the entry is redrawn at its stored position.
     */
    public UploadOptions createProgressHandler(final UploadFileInfo info) {

        return new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, final double percent) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String progress = (int) (percent * 100)+ "%";

                                info.setProgress(progress);
                                info.setShowProgress(true);
                                pictureAdapter.replacePicture(info,info.getPosition());

                            }
                        });

                    }
                }, null);

    }

    /// 以下 为选择图片时，点击 拍照按钮，拍照完成后，返回的选中图片事件处理

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the camera request 1008 with a saved Uri is handled; the capture is compressed with
        // BitmapUtil.compressAndSave and the returned path is added to the grid.
        if (resultCode == RESULT_OK && requestCode ==1008 && imageUri != null) {

            String filePath = imageUri.getPath();
            String compressFilePath = BitmapUtil.compressAndSave(filePath, 200, getApplicationContext());
            Log.i("Dlb_agent", "IMG_PATH:__" + compressFilePath);
            showSelectedImage(compressFilePath);

        }
    }

    private void showSelectedImage(String imagePath) {

        File localFile = new File(imagePath);
        if (localFile.exists()) {
            // The size label is in kilobytes with two decimals, e.g. 51200 bytes gives "50.00Kb".
            // A missing file is ignored, so the grid is left unchanged.
            float fileSize = localFile.length() / 1024f;
            String sizeDescription = String.format("%.2fKb", fileSize);
            onAttachSelected(new FileSelectedEvent(imagePath, sizeDescription));
        }
    }
}
