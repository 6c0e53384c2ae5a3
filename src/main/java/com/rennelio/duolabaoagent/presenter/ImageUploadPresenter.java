/*
 * Uploads a locally chosen image to Qiniu cloud storage, then registers the stored file with the
 * app server. uploadImage checks the path from the view, then on a new background thread gets an
 * upload token and hands the file to a lazily built UploadManager. The completion handler reads
 * the stored key from Qiniu's response. It passes that key, with the image number, customer number
 * and image type from the view, to AttachApi.uploadAttach. A successful server reply posts an
 * UploadEvent carrying the ImageInfo on the default EventBus, and upload progress is posted on
 * that bus as UploadEvents too, not through the view.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.StringFieldView;
import com.rennelio.duolabaoagent.api.declare.AttachApiImpl;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.api.AttachApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.ImageUploadContract;
import com.rennelio.duolabaoagent.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Photo upload logic.
 */
public class ImageUploadPresenter implements ImageUploadContract {

    /**
     * Supplies the image path, numbers and type for the upload, and receives the progress, error
     * and clear calls.
     */
    StringFieldView view;
    AttachApi repository;
    /**
     * Built on the first upload and reused for later uploads by the same presenter.
     */
    UploadManager uploadManager;

    public ImageUploadPresenter(StringFieldView view) {
        this.view = view;
        repository = new AttachApiImpl();
    }

    /**
     * Does nothing here, unlike the shop presenters, so an upload already started is not cancelled
     * by it.
     */
    @Override
    public void release() {

    }

    @Override
    public void uploadImage() {
        // getImagePath() carries the local image file path for this view.
        final String imagePath = view.getImagePath();
        // A null or empty path stops here with a message, and no thread is started.
        if (TextUtils.isEmpty(imagePath)) {
            view.showError("请先选择图片");
        } else {
            final File file = new File(imagePath);
            // Checked on the calling thread, so a missing file is reported before any token is
            // made.
            if (!file.exists()) {
                view.showError("图片不存在！");
                return;
            }
            // Each call starts its own thread, so two quick calls start two independent uploads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取uploadToken
                    String token = QiniuUtils.createUploadToken(3600L, "dlbcustomerimage");
                    uploadToQiniu(token, file);
                }
            }).start();
        }
    }

    /**
     * The manager is built with QiniuUtils.uploadConfig() once and kept in the field; put() stores
     * the file under the name from QiniuUtils.generateFileName(), not under the local file name.
     */
    private void uploadToQiniu(String token, File file) {
        if (uploadManager == null) {
            uploadManager = new UploadManager(QiniuUtils.uploadConfig());
        }
        //开始上传
        uploadManager.put(file, QiniuUtils.generateFileName(), token,
                createCompletionHandler(), createProgressHandler());
    }

    /**
     * Handler after image upload is complete.
     */
    public UpCompletionHandler createCompletionHandler() {
        UpCompletionHandler completionHandler = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                // Only a successful upload continues; a failed one shows its error on the view.
                if (responseInfo.isOK()) {
                    try {
                        // The key Qiniu reports for the stored file is what the app server
                        // records; if the response has no key, getString throws and the attach
                        // call is skipped.
                        String fileKey = response.getString("key");
                        //上传图片信息到app server
                        repository.uploadAttach(fileKey,
                                view.getImageNum(),
                                view.getCustomerNum(),
                                view.getImageType(),
                                new ApiCallback<ImageInfo>() {

                                    @Override
                                    public void onFinish() {
                                        view.hideProgress();
                                    }

                                    @Override
                                    public void onStart(Request request) {
                                        view.showProgress();
                                    }

                                    @Override
                                    public void onError(Request request, Exception e) {
                                        view.showError(e.getMessage());
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        ApiResult result = (ApiResult) o;
                                        if (result.isSuccess()) {
                                            // On success the data is an ImageInfo; its type is
                                            // overwritten with the view's image type before it is
                                            // broadcast, so subscribers see the type chosen on
                                            // this screen.
                                            ImageInfo info = (ImageInfo) result.getData();
                                            info.setType(view.getImageType());
                                            // UploadEvent(true) marks completion, unlike the
                                            // progress events built from a float.
                                            UploadEvent uploadEvent = new UploadEvent(true);
                                            uploadEvent.imageInfo = info;
                                            de.greenrobot.event.EventBus.getDefault().post(uploadEvent);
                                            // The input is cleared only after the completion event
                                            // is posted.
                                            view.clearInput();
                                        } else {
                                            view.showError(result.getErrorMsg());
                                        }
                                    }
                                }
                        );
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed Qiniu upload shows its error text, and the app server is not
                    // contacted.
                    view.showError(responseInfo.error);
                }
            }
        };
        return completionHandler;
    }

    /**
     * Builds the UploadOptions for put(): only the progress handler is set, and the other
     * arguments are null or false.
     */
    public UploadOptions createProgressHandler() {
        UploadOptions options = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // Every progress callback posts a new UploadEvent with the library's
                        // percent value narrowed to float.
                        UploadEvent uploadEvent = new UploadEvent((float) percent);
                        de.greenrobot.event.EventBus.getDefault().post(uploadEvent);
                    }
                }, null);
        return options;
    }

}
