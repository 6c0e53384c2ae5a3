/*
 * Presenter that connects the customer-card screens (basic info, shops, kinds, payment, area
 * picking and image upload) to one CustomerCardApi instance. Every request method follows one
 * path: the callback shows progress on start, hides it on finish, shows the exception or the
 * result's error message on failure, and passes non-null data to the view. Payment status is
 * polled through queryPayAmount, which stops the polling alarm on success, on bad input, or once
 * the recorded poll counts form a steady pattern. Image upload checks the file, uploads it to
 * remote storage on a background thread, posts progress over EventBus and then registers the
 * stored key with the server.
 */
package com.rennelio.duolabaoagent.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.activity.view.CardAreaView;
import com.rennelio.duolabaoagent.activity.view.CardBasicInfoView;
import com.rennelio.duolabaoagent.activity.view.KindsView;
import com.rennelio.duolabaoagent.activity.view.PayView;
import com.rennelio.duolabaoagent.activity.view.ShopsInfoView;
import com.rennelio.duolabaoagent.activity.view.StringFieldView;
import com.rennelio.duolabaoagent.api.CustomerCardApi;
import com.rennelio.duolabaoagent.api.declare.CustomerCardApiImpl;
import com.rennelio.duolabaoagent.bean.CardAreaCityInfo;
import com.rennelio.duolabaoagent.bean.CardAreaCityVO;
import com.rennelio.duolabaoagent.bean.CardAreaInfo;
import com.rennelio.duolabaoagent.bean.CardAreaVO;
import com.rennelio.duolabaoagent.bean.CardBasicinfoDetailVO;
import com.rennelio.duolabaoagent.bean.CardFeeVO;
import com.rennelio.duolabaoagent.bean.CardImageInfo;
import com.rennelio.duolabaoagent.bean.KindsVO;
import com.rennelio.duolabaoagent.bean.PayAmountBean;
import com.rennelio.duolabaoagent.bean.QrCodeVO;
import com.rennelio.duolabaoagent.bean.ShopsInfo;
import com.rennelio.duolabaoagent.event.ImageUploadEvent;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.CardContract;
import com.rennelio.duolabaoagent.receiver.PollingService;
import com.rennelio.duolabaoagent.util.AlarmUtils;
import com.rennelio.duolabaoagent.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class CardPresenter implements CardContract {
    /**
     * Only one of these view fields is set, by whichever constructor is used; each method touches
     * only its own view, so a presenter must only be used for the methods of the view it was built
     * with.
     */
    CardBasicInfoView basicInfoView;
    ShopsInfoView shopView;
    PayView payView;
    KindsView kindsView;
    CardAreaView areaView;
    StringFieldView uploadView;
    CustomerCardApi api;
    UploadManager uploadManager;
    /**
     * Static, so every presenter instance appends to the same history; only the PayView
     * constructor swaps in a fresh list, which restarts the window whenever a payment screen
     * builds its presenter.
     */
    public static LinkedList<Integer> recentSamples = new LinkedList<>();

    public CardPresenter(CardBasicInfoView basicInfoView) {
        api = new CustomerCardApiImpl();
        this.basicInfoView = basicInfoView;
    }

    public CardPresenter(KindsView kindsView) {
        api = new CustomerCardApiImpl();
        this.kindsView = kindsView;
    }

    public CardPresenter(ShopsInfoView shopView) {
        api = new CustomerCardApiImpl();
        this.shopView = shopView;
    }

    public CardPresenter(PayView payView) {
        // Resetting here drops the poll counts left by an earlier payment, so a new order needs
        // five fresh samples before schedulePolling can cancel the alarm.
        recentSamples = new LinkedList<>();
        api = new CustomerCardApiImpl();
        this.payView = payView;
    }

    public CardPresenter(CardAreaView areaView) {
        api = new CustomerCardApiImpl();
        this.areaView = areaView;
    }

    public CardPresenter(StringFieldView uploadView) {
        api = new CustomerCardApiImpl();
        this.uploadView = uploadView;
    }

    /**
     * With no view set, queryPayAmount only cancels the polling alarm and returns, while
     * schedulePolling and cancelRequests still work; every other method would reach a null view.
     */
    public CardPresenter() {
        api = new CustomerCardApiImpl();
    }

    @Override
    public void submitCardInfo(final String customerNum, final String customerName, final String linkPhone, final String group, final String cityPy, final String cityId, final String salePoundage, final String logo, String remark) {
        // All eight fields except the trailing remark must be non-empty, and null counts as empty;
        // one blank field rejects the whole submission before any request is sent.
        if (!(!TextUtils.isEmpty(customerNum) && !TextUtils.isEmpty(customerName) && !TextUtils.isEmpty(linkPhone) && !TextUtils.isEmpty(group) && !TextUtils.isEmpty(cityPy) && !TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(salePoundage) && !TextUtils.isEmpty(logo))) {
            basicInfoView.showError("信息不全，请填写、上传后下一步!");
            return;
        }
        // The remark is passed through even when empty, since it is the one field the check above
        // skips.
        api.createBasicInfo(customerNum, customerName, linkPhone, group, cityPy, cityId, salePoundage, logo, remark, new ApiCallback<String>() {
            @Override
            public void onStart(Request request) {
                basicInfoView.showProgress();
            }

            @Override
            public void onFinish() {
                basicInfoView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                basicInfoView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<String> result = (ApiResult<String>) object;
                // A success whose data is null leaves the form as it is; only a non-null payload
                // clears it.
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (data != null)
                        basicInfoView.clearCardInfo();
                } else {
                    basicInfoView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadBasicInfo(String customerNum) {
        // The detail payload goes to the view only when the call succeeds and carries data; a
        // successful empty reply changes nothing on screen.
        api.getBasicInfo(customerNum, new ApiCallback<CardBasicinfoDetailVO>() {
            @Override
            public void onStart(Request request) {
                basicInfoView.showProgress();
            }

            @Override
            public void onFinish() {
                basicInfoView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                basicInfoView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<CardBasicinfoDetailVO> result = (ApiResult<CardBasicinfoDetailVO>) object;
                if (result.isSuccess()) {
                    CardBasicinfoDetailVO data = result.getData();
                    if (data != null)
                        basicInfoView.showCardBasicInfo(data);
                } else {
                    basicInfoView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadShopInfo(String customerNum) {
        // Shares showShopsInfo with loadShopDetail, so the same view shows either this shop list
        // or the renewal list, whichever reply arrives last.
        api.queryShops(customerNum, new ApiCallback<ShopsInfo>() {
            @Override
            public void onStart(Request request) {
                shopView.showProgress();
            }

            @Override
            public void onFinish() {
                shopView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                shopView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<ShopsInfo> result = (ApiResult<ShopsInfo>) object;
                if (result.isSuccess()) {
                    ShopsInfo data = result.getData();
                    if (data != null)
                        shopView.showShopsInfo(data);
                } else {
                    shopView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void bindCard(String customerNum, String shops) {
        // A successful bind with data only stops the view's refresh indicator; the list is not
        // reloaded here.
        api.createShops(customerNum, shops, new ApiCallback<String>() {
            @Override
            public void onStart(Request request) {
                shopView.showProgress();
            }

            @Override
            public void onFinish() {
                shopView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                shopView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<String> result = (ApiResult<String>) object;
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (data != null)
                        shopView.stopRefresh();
                } else {
                    shopView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadCardFee(String customerNum, String type) {
        // Fetches the fee detail for the given customer and type through the completion-detail
        // endpoint; the payment view renders it with showCardFee.
        api.getCompleteDetail(customerNum, type, new ApiCallback<CardFeeVO>() {
            @Override
            public void onStart(Request request) {
                payView.showProgress();
            }

            @Override
            public void onFinish() {
                payView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                payView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<CardFeeVO> result = (ApiResult<CardFeeVO>) object;
                if (result.isSuccess()) {
                    CardFeeVO data = result.getData();
                    if (data != null)
                        payView.showCardFee(data);
                } else {
                    payView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadQrCode(String customerNum, String amount, String payType) {
        // Amount and payType go through unchecked; any validation happens on the server, whose
        // failures surface through getErrorMsg.
        api.getQrCode(customerNum, amount, payType, new ApiCallback<QrCodeVO>() {
            @Override
            public void onStart(Request request) {
                payView.showProgress();
            }

            @Override
            public void onFinish() {
                payView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                payView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<QrCodeVO> result = (ApiResult<QrCodeVO>) object;
                if (result.isSuccess()) {
                    QrCodeVO data = result.getData();
                    if (data != null)
                        payView.showQrCode(data);
                } else {
                    payView.showError(result.getErrorMsg());
                }
            }
        });
    }

    /**
     * 记录最近五次的轮询次数，其最大间隔为1时取消轮询
     */
    public void schedulePolling(Context context, int currentState) {
        // Adds this call's poll count, then trims the oldest, so the list holds at most the last
        // five counts.
        recentSamples.addLast(currentState);
        if (recentSamples.size() > 5) {
            recentSamples.removeFirst();
        }
        //判断是否要停止刷新
        int maxStep = 0;
        // Finds the largest rise between neighbouring samples; maxStep starts at 0, so falls or
        // repeats never raise it, and with fewer than two samples the loop does not run.
        for (int i = 0; i < recentSamples.size() - 1; i++) {
            final int delta = recentSamples.get(i + 1) - recentSamples.get(i);
            if (delta > maxStep) {
                maxStep = delta;
            }
        }
        // Cancels only with a full window whose largest rise is exactly 1: counts 3,4,5,6,7 give
        // rises 1,1,1,1 and stop polling, 3,4,6,7,8 give a rise of 2 and keep it, and 5,5,5,5,5
        // leave maxStep at 0 and keep it too.
        if (recentSamples.size() == 5 && maxStep == 1) {
            AlarmUtils.cancelAlarm(context, PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
        }
    }

    @Override
    public void queryPayAmount(String orderNo, final int count) {
        // Without a pay view there is no Context to cast, so the application instance is used to
        // cancel the alarm.
        if (payView == null) {
            AlarmUtils.cancelAlarm(MyApplication.getInstance(), PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
            return;
        }
        // The remaining cancels cast payView to Context, so the view implementation has to be a
        // Context or these casts throw.
        if (TextUtils.isEmpty(orderNo)) {
            AlarmUtils.cancelAlarm((Context) payView, PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
            return;
        }
        // Hard limit on polling: a count of 100 still queries, 101 stops the alarm without a
        // request.
        if (count > 100) {
            AlarmUtils.cancelAlarm((Context) payView, PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
            return;
        }
        // This callback overrides no onFinish, so any progress shown elsewhere is hidden on start
        // instead.
        api.queryOrder(orderNo, new ApiCallback<PayAmountBean>() {
            @Override
            public void onStart(Request request) {
                payView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                payView.showError(e.getMessage());
                // A failed request still counts as a sample, so repeated errors on consecutive
                // counts can end polling through schedulePolling.
                schedulePolling((Context) payView, count);
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<PayAmountBean> result = (ApiResult<PayAmountBean>) object;
                if (result.isSuccess()) {
                    PayAmountBean data = result.getData();
                    // A successful reply without data is recorded as a sample just like an error.
                    if (data == null) {
                        schedulePolling((Context) payView, count);
                        return;
                    }
                    // Comparing from the constant side keeps a null status from throwing; any
                    // status other than SUCCESS leaves the alarm running for the next poll.
                    if ("SUCCESS".equals(data.status)) {
                        //取消定时器
                        AlarmUtils.cancelAlarm((Context) payView, PollingService.class, "com.rennelio.duolabaoagent.receiver.PollingService");
                        payView.showPayAmount(data);
                    }
                } else {
                    // A failed result shows its message but records no sample and cancels nothing,
                    // so polling goes on until the count limit or a later success.
                    payView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void submitPayment(String customerNum, String payType, String orderNum, String amount, String payPicUrl) {
        // On success with data the payment form is reset; the order, amount and proof image URL
        // are sent exactly as given.
        api.completeCard(customerNum, payType, orderNum, amount, payPicUrl, new ApiCallback<String>() {
            @Override
            public void onStart(Request request) {
                payView.showProgress();
            }

            @Override
            public void onFinish() {
                payView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                payView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<String> result = (ApiResult<String>) object;
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (data != null)
                        payView.resetPayForm();
                } else {
                    payView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadKinds(String customerNum) {
        // Loads the customer's kinds list into the kinds view; like the other loaders, a null
        // payload is ignored.
        api.queryKinds(customerNum, new ApiCallback<KindsVO>() {
            @Override
            public void onStart(Request request) {
                kindsView.showProgress();
            }

            @Override
            public void onFinish() {
                kindsView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                kindsView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<KindsVO> result = (ApiResult<KindsVO>) object;
                if (result.isSuccess()) {
                    KindsVO data = result.getData();
                    if (data != null)
                        kindsView.showKinds(data);
                } else {
                    kindsView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void saveKind(String customerNum, String expDiscount, String kindType, String kinds) {
        // After a successful save with data the view is told to show its empty state rather than
        // being given the new list.
        api.createKinds(customerNum, expDiscount, kindType, kinds, new ApiCallback<String>() {
            @Override
            public void onStart(Request request) {
                kindsView.showProgress();
            }

            @Override
            public void onFinish() {
                kindsView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                kindsView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<String> result = (ApiResult<String>) object;
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (data != null)
                        kindsView.showKindsEmpty();
                } else {
                    kindsView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadShopDetail(String customerNum) {
        // Same ShopsInfo type as loadShopInfo but from the renewal query, rendered through the
        // same showShopsInfo.
        api.queryRenewal(customerNum, new ApiCallback<ShopsInfo>() {

            @Override
            public void onStart(Request request) {
                shopView.showProgress();
            }

            @Override
            public void onFinish() {
                shopView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                shopView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<ShopsInfo> result = (ApiResult<ShopsInfo>) object;
                if (result.isSuccess()) {
                    ShopsInfo data = result.getData();
                    if (data != null)
                        shopView.showShopsInfo(data);
                } else {
                    shopView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void updateShopStatus(String customerNum, String shops) {
        // Mirrors bindCard for renewals: success with data only stops the refresh.
        api.createRenewal(customerNum, shops, new ApiCallback<String>() {

            @Override
            public void onStart(Request request) {
                shopView.showProgress();
            }

            @Override
            public void onFinish() {
                shopView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                shopView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<String> result = (ApiResult<String>) object;
                if (result.isSuccess()) {
                    String data = result.getData();
                    if (data != null)
                        shopView.stopRefresh();
                } else {
                    shopView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadCardAreas() {
        api.getProvinces(new ApiCallback<CardAreaVO>() {
            @Override
            public void onStart(Request request) {
                areaView.showProgress();
            }

            @Override
            public void onFinish() {
                areaView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                areaView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<CardAreaVO> result = (ApiResult<CardAreaVO>) object;
                if (result.isSuccess()) {
                    // Unlike the other loaders, the payload is read without a null guard and only
                    // its list field is handed to the view.
                    List<CardAreaInfo> data = result.getData().list;
                    areaView.showCardAreas(data);
                } else {
                    areaView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadCardAreaCities(String provinceId) {
        api.getCities(provinceId, new ApiCallback<CardAreaCityVO>() {

            @Override
            public void onStart(Request request) {
                areaView.showProgress();
            }

            @Override
            public void onFinish() {
                areaView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                areaView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object object) {
                ApiResult<CardAreaCityVO> result = (ApiResult<CardAreaCityVO>) object;
                if (result.isSuccess()) {
                    // The city list for the chosen province goes to showCardCities; provinces and
                    // cities share one area view and its progress indicator.
                    List<CardAreaCityInfo> data = result.getData().list;
                    areaView.showCardCities(data);
                } else {
                    areaView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void uploadImage() {
        // Both checks run on the caller's thread before any thread starts, so a missing path or
        // file is reported at once and nothing is uploaded.
        final String path = uploadView.getImagePath();
        if (TextUtils.isEmpty(path)) {
            uploadView.showError("请先选择图片");
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            uploadView.showError("图片不存在！");
            return;
        }
        // Token creation and the upload start both run off the calling thread; results come back
        // only through the progress and completion handlers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new upload token is built for every upload rather than cached.
                uploadFile(QiniuUtils.createUploadToken(3600L, "dlbcustomerimage"), file);
            }
        }).start();
    }

    private void uploadFile(String token, File file) {
        // The UploadManager is created lazily on first upload and then reused by later uploads
        // from this presenter.
        if (uploadManager == null) uploadManager = new UploadManager(QiniuUtils.uploadConfig());
        // The generated file name becomes the storage key, which the completion handler receives
        // and sends to the server.
        uploadManager.put(file, QiniuUtils.generateFileName(), token, createUploadCompleteHandler(), createUploadOptions());
    }

    public UploadOptions createUploadOptions() {
        // Only the progress handler is supplied; the other upload options are left unset or off.
        return new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // The fraction reported by the upload is narrowed to float and posted as a
                // progress event; the view is not called directly, so any EventBus subscriber can
                // track it.
                ImageUploadEvent uploadEvent = new ImageUploadEvent((float) v);
                EventBus.getDefault().post(uploadEvent);
            }
        }, null);
    }

    /**
     * Runs when the storage upload ends. Only when the response check passes is the uploaded key
     * registered with the server to obtain the image info. Otherwise the upload's error is shown on
     * the view.
     */
    public UpCompletionHandler createUploadCompleteHandler() {
        return new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // On success, s is the storage key chosen in uploadFile; it is paired with the
                // view's current image type and customer number to register the image.
                if (responseInfo.isOK()) {
                    api.getImageUrl(uploadView.getImageType(), s, uploadView.getCustomerNum(), new ApiCallback<CardImageInfo>() {
                        @Override
                        public void onStart(Request request) {
                            uploadView.showProgress();
                        }

                        @Override
                        public void onFinish() {
                            uploadView.hideProgress();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            uploadView.showError(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Object object) {
                            ApiResult<CardImageInfo> result = (ApiResult<CardImageInfo>) object;
                            if (result.isSuccess()) {
                                CardImageInfo data = result.getData();
                                // The image info is broadcast as an event rather than passed to
                                // the view, with its type, so the screen of that type picks up
                                // the new image. The input is cleared afterwards.
                                ImageUploadEvent event = new ImageUploadEvent(true);
                                event.imageInfo = data;
                                event.imageType = uploadView.getImageType();
                                EventBus.getDefault().post(event);
                                uploadView.clearInput();
                            } else {
                                uploadView.showError(result.getErrorMsg());
                            }
                        }
                    });
                } else {
                    // A failed upload only shows the library's error text; no server call is made,
                    // so no completion event is posted.
                    uploadView.showError(responseInfo.error);
                }
            }
        };
    }

    @Override
    public void cancelRequests() {
        // Passes the cancel on to the single api instance that every request in this presenter
        // goes through.
        api.cancelRequests();
    }
}
