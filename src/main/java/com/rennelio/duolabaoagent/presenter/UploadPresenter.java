/*
 * Serves several merchant-onboarding screens with a single presenter. Each constructor stores one
 * view and a new CustomerApiImpl, and each public method talks to the view that matches its
 * screen: product list, POS base info, settlement fees, bank card, qualification check, POS
 * binding, or image upload. The API methods share one shape: onStart shows progress, onFinish
 * hides it, errors and unsuccessful results go to showError, and success passes the data to the
 * view. Image uploads take another path. A Qiniu token is made on a background thread, the file is
 * put through a lazily created UploadManager, and the completion handler then registers the stored
 * key with the backend. Progress and the final ImageInfo are posted as UploadEvent on the
 * greenrobot EventBus.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.BankcardUploadView;
import com.rennelio.duolabaoagent.activity.view.PairInputView;
import com.rennelio.duolabaoagent.activity.view.PosBankcardView;
import com.rennelio.duolabaoagent.activity.view.PosInfoView;
import com.rennelio.duolabaoagent.activity.view.PosSettleView;
import com.rennelio.duolabaoagent.activity.view.ProductCenterView;
import com.rennelio.duolabaoagent.activity.view.StringFieldView;
import com.rennelio.duolabaoagent.api.declare.CustomerApiImpl;
import com.rennelio.duolabaoagent.entity.BankcardUploadVO;
import com.rennelio.duolabaoagent.entity.ImageInfo;
import com.rennelio.duolabaoagent.entity.PosBankcardUpload;
import com.rennelio.duolabaoagent.entity.PosSettleinfo;
import com.rennelio.duolabaoagent.entity.ProductCenterVO;
import com.rennelio.duolabaoagent.entity.ShowPosBaseInfo;
import com.rennelio.duolabaoagent.entity.UploadPosBaseInfo;
import com.rennelio.duolabaoagent.event.UploadEvent;
import com.rennelio.duolabaoagent.api.CustomerApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.ProductCenterPresenter;
import com.rennelio.duolabaoagent.util.QiniuUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.UpProgressHandler;
import com.squareup.okhttp.Request;

import java.io.File;

import org.json.JSONObject;

public class UploadPresenter implements ProductCenterPresenter {

    /**
     * Created on first upload and then reused by both uploadToQiniu and uploadToQiniuAlt.
     */
    UploadManager uploadManager;
    CustomerApi service;
    /**
     * Each of these view fields is set only by its own constructor and stays null otherwise. A
     * method should therefore be called only on a presenter built with the view it uses.
     * loadProductCenter is the one method that checks its view for null.
     */
    StringFieldView imageView;
    ProductCenterView productView;
    PosInfoView posInfoView;
    BankcardUploadView bankcardView;
    PosBankcardView posBankcardView;
    PosSettleView settleView;
    PairInputView posBindView;

    public UploadPresenter(PairInputView posBindView) {
        this.posBindView = posBindView;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(PosSettleView view) {
        this.settleView = view;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(PosBankcardView view) {
        this.posBankcardView = view;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(BankcardUploadView view) {
        this.bankcardView = view;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(PosInfoView view) {
        this.posInfoView = view;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(StringFieldView view) {
        imageView = view;
        this.service = new CustomerApiImpl();
    }

    public UploadPresenter(ProductCenterView view) {
        this.productView = view;
        this.service = new CustomerApiImpl();
    }

    @Override
    public void loadProductCenter(String userNum, String keyword, String productType, String
            status, final int page, int pageSize) {

        if (productView != null) {
            // Nulls are turned into empty strings, so the API always receives non-null filter
            // values; for example, keyword null is sent as "".
            userNum = (userNum == null) ? "" : userNum;
            keyword = (keyword == null) ? "" : keyword;
            productType = (productType == null) ? "" : productType;
            status = (status == null) ? "" : status;

            service.listCustomerProducts(userNum, keyword, productType, status, page, pageSize,
                    new ApiCallback<ProductCenterVO>() {
                        @Override
                        public void onStart(Request request) {
                            productView.showProgress();
                        }

                        @Override
                        public void onFinish() {
                            productView.hideProgress();
                        }

                        @Override
                        public void onError(Request request, Exception e) {
                            productView.showError(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Object response) {
                            ApiResult<ProductCenterVO> result = (ApiResult<ProductCenterVO>)
                                    response;
                            if (result.isSuccess()) {
                                ProductCenterVO productCenterVO = result.getData();
                                // page is final so the callback can read it. The second argument
                                // is true only for page 1: page 1 gives true and page 3 gives
                                // false.
                                productView.showProduct(productCenterVO, page == 1);
                            } else {
                                productView.showError(result.getErrorMsg());
                            }

                        }
                    });

        }

    }

    @Override
    public void loadPosBaseInfo(String customerNum) {

        // customerNum is passed through unchecked, and the fetched ShowPosBaseInfo goes to
        // showPosInfo.
        service.getPosBasicInfo(customerNum, new ApiCallback<ShowPosBaseInfo>() {
            @Override
            public void onStart(Request request) {
                posInfoView.showProgress();
            }

            @Override
            public void onFinish() {
                posInfoView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                posInfoView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<ShowPosBaseInfo> result = (ApiResult<ShowPosBaseInfo>) response;
                if (result.isSuccess()) {
                    ShowPosBaseInfo posBaseInfo = result.getData();
                    posInfoView.showPosInfo(posBaseInfo);
                } else {
                    posInfoView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void uploadPosBaseInfo(String customerNum, String smallTicketName, String legalPersonName, String
            legalPersonIdCard, String legalPersonAddress, String licenseNum) {
        // PRIVATE 类型时清空 smallTicketName 与 licenseNum
        if ("PRIVATE".equals(posInfoView.getCompanyType())) {
            smallTicketName = "";
            licenseNum = "";
        }
        // In the PRIVATE case the two fields are still sent, as empty strings, because the API
        // call takes all six values.
        service.createPosBasicInfo(customerNum, smallTicketName, legalPersonName, legalPersonIdCard, legalPersonAddress, licenseNum, new
                ApiCallback<UploadPosBaseInfo>() {

                    @Override
                    public void onStart(Request request) {
                        posInfoView.showProgress();
                    }

                    @Override
                    public void onFinish() {
                        posInfoView.hideProgress();
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        posInfoView.showError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ApiResult<UploadPosBaseInfo> result = (ApiResult<UploadPosBaseInfo>)
                                response;
                        if (result.isSuccess()) {
                            UploadPosBaseInfo uploadPosBaseInfo = result.getData();
                            posInfoView.showUploadPosInfo(uploadPosBaseInfo);
                        } else {
                            posInfoView.showError(result.getErrorMsg());
                        }
                    }
                });
    }

    @Override
    public void loadPosSettleInfo(String customerNum, String productType, String creditRate, String
            debitRate) {

        // Despite the load name, this sends the credit and debit rates through uploadTradeFee and
        // shows the returned PosSettleinfo.
        service.uploadTradeFee(customerNum, productType, creditRate, debitRate, new ApiCallback<PosSettleinfo>() {
            @Override
            public void onStart(Request request) {
                settleView.showProgress();
            }

            @Override
            public void onFinish() {
                settleView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                settleView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<PosSettleinfo> result = (ApiResult<PosSettleinfo>) response;
                if (result.isSuccess()) {
                    PosSettleinfo settleinfo = result.getData();
                    settleView.showSettleInfo(settleinfo);
                } else {
                    settleView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void uploadPosBankcard(String customerNum, String accountType, String bankAccountName,
        String bankAccountNum, String bankName, String bankBranchName, String province, String city, String status) {

        // All nine values go to the API as given. No field is checked here; status is passed
        // through as given.
        service.uploadBankCard(customerNum, accountType, bankAccountName, bankAccountNum, bankName, bankBranchName, province, city,status, new ApiCallback<PosBankcardUpload>() {

            @Override
            public void onStart(Request request) {
                posBankcardView.showProgress();
            }

            @Override
            public void onFinish() {
                posBankcardView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                posBankcardView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<PosBankcardUpload> result = (ApiResult<PosBankcardUpload>) response;
                if (result.isSuccess()) {
                    PosBankcardUpload posBankcardUpload = result.getData();
                    posBankcardView.showPosBankcardUpload(posBankcardUpload);
                } else {
                    posBankcardView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadBankcardUpload(String customerNum) {

        // The view's validity check runs before the null check on customerNum. An invalid card
        // therefore reports "请完善资质信息" even when customerNum is also null.
        if (!bankcardView.isCardValid()) {
            bankcardView.showError("请完善资质信息");
            // hideProgress is called on these early returns because onStart/onFinish never run
            // without a request.
            bankcardView.hideProgress();
            return;
        }

        if (customerNum == null){
            bankcardView.showError("商户号为空！");
            bankcardView.hideProgress();
            return;
        }

        service.uploadQualification(customerNum, new ApiCallback<BankcardUploadVO>() {

            @Override
            public void onStart(Request request) {
                bankcardView.showProgress();
            }

            @Override
            public void onFinish() {
                bankcardView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                bankcardView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<BankcardUploadVO> result = (ApiResult<BankcardUploadVO>) response;
                if (result.isSuccess()) {
                    BankcardUploadVO bankcardUploadVO = result.getData();
                    bankcardView.showBankcardUpload(bankcardUploadVO);
                } else {
                    bankcardView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void uploadShopImage() {

        final String path = imageView.getImagePath();

        // Path emptiness is checked before the file is built, so an empty path never turns into a
        // File.
        if (TextUtils.isEmpty(path)) {
            imageView.showError("请先选择图片");
            return;
        }

        final File file = new File(path);
        if (!file.exists()) {
            imageView.showError("图片不存在！");
            return;
        }

        // The token is created and the upload started off the calling thread, and the view is not
        // touched until the completion handler runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadToken = QiniuUtils.createUploadToken(3600, "dlbcustomerimage");
                uploadToQiniu(uploadToken, file);
            }
        }).start();
    }

    @Override
    public void uploadBankImage() {

        // The same checks as uploadShopImage apply, but the upload goes through uploadToQiniuAlt,
        // so the backend call is modifyAttachment with the view's image number.
        final String path = imageView.getImagePath();

        if (TextUtils.isEmpty(path)) {
            imageView.showError("请先选择图片");
            return;
        }

        final File file = new File(path);
        if (!file.exists()) {
            imageView.showError("图片不存在！");
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadToken = QiniuUtils.createUploadToken(3600, "dlbcustomerimage");
                uploadToQiniuAlt(uploadToken, file);
            }
        }).start();
    }

    @Override
    public void bindPos(final String customerNum, final String posSn) {

        // customerNum and posSn are final so the success callback can hand the same values back to
        // the view.
        service.bindPos(customerNum, posSn, new ApiCallback<String>() {

            @Override
            public void onStart(Request request) {
                posBindView.showProgress();
            }

            @Override
            public void onFinish() {
                posBindView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                posBindView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult<String> result = (ApiResult<String>) response;
                if (result.isSuccess()) {
                    // The response data is not read; success alone is enough to show the pair that
                    // was requested.
                    posBindView.showPair(customerNum, posSn);
                } else {
                    posBindView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Only CustomerApi requests are cancelled; uploadManager is not referenced here, so a
        // Qiniu put already started keeps running.
        service.cancelRequests();
    }

    private void uploadToQiniu(String token, File file) {
        if (uploadManager == null)
            uploadManager = new UploadManager(QiniuUtils.uploadConfig());

        // Each put uses a key from generateFileName along with a fresh completion handler and
        // progress options; the key Qiniu returns is what the backend is told about.
        uploadManager.put(file, QiniuUtils.generateFileName(), token, createUploadCallback(),
                createProgressListener());
    }


    /**
     * Builds the handler that finishes an upload: a stored file is recorded with uploadAttachment
     * using the view's image type and customer number.
     */
    public UpCompletionHandler createUploadCallback() {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {

                // Only an OK response from Qiniu leads to the backend call; otherwise info.error
                // is shown and nothing is posted on the EventBus.
                if (info.isOK()) {
                    service.uploadAttachment(
                            imageView.getImageType(),
                            key,
                            imageView.getCustomerNum(),
                            new ApiCallback<ImageInfo>() {

                                @Override
                                public void onFinish() {
                                    imageView.hideProgress();
                                }

                                @Override
                                public void onStart(Request request) {
                                    imageView.showProgress();
                                }

                                @Override
                                public void onError(Request request, Exception e1) {
                                    imageView.showError(e1.getMessage());
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    ApiResult<ImageInfo> result = (ApiResult<ImageInfo>) response;
                                    if (result.isSuccess()) {
                                        ImageInfo info = result.getData();
                                        // The type is set from the view on the returned ImageInfo,
                                        // so subscribers receive it along with the server data.
                                        info.setType(imageView.getImageType());

                                        UploadEvent uploadEvent = new UploadEvent(true);
                                        uploadEvent.imageInfo = info;
                                        // The success event carries imageInfo, and the input is
                                        // cleared only after the event is posted.
                                        de.greenrobot.event.EventBus.getDefault().post(uploadEvent);
                                        imageView.clearInput();
                                    } else {
                                        imageView.showError(result.getErrorMsg());
                                    }
                                }
                            }
                    );

                } else {
                    imageView.showError(info.error);
                }
            }

        };
    }

    /**
     * Only the progress handler is set; the other UploadOptions arguments are null or false.
     */
    public UploadOptions createProgressListener() {
        return new UploadOptions(null, null, false, new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                // Each progress callback posts a separate UploadEvent built from percent cast to
                // float, for subscribers to follow the upload.
                UploadEvent uploadEvent = new UploadEvent((float) percent);
                de.greenrobot.event.EventBus.getDefault().post(uploadEvent);
            }
        }, null);
    }

    private void uploadToQiniuAlt(String token, File file) {
        if (uploadManager == null)
            uploadManager = new UploadManager(QiniuUtils.uploadConfig());

        // This matches uploadToQiniu except for the completion handler, which modifies an existing
        // attachment instead of adding one.
        uploadManager.put(file, QiniuUtils.generateFileName(), token, createUploadCallbackAlt(),
                createProgressListener());
    }

    public UpCompletionHandler createUploadCallbackAlt() {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {

                if (info.isOK()) {
                    // Besides type, key and customer number, the view's image number is passed,
                    // and it selects the attachment to modify.
                    service.modifyAttachment(
                            imageView.getImageType(),
                            key,
                            imageView.getCustomerNum(),
                            imageView.getImageNum(),
                            new ApiCallback<ImageInfo>() {

                                @Override
                                public void onFinish() {
                                    imageView.hideProgress();
                                }

                                @Override
                                public void onStart(Request request) {
                                    imageView.showProgress();
                                }

                                @Override
                                public void onError(Request request, Exception e1) {
                                    imageView.showError(e1.getMessage());
                                }

                                @Override
                                public void onSuccess(Object response) {
                                    ApiResult<ImageInfo> result = (ApiResult<ImageInfo>) response;
                                    // Success handling is the same as in createUploadCallback: set
                                    // the type, post UploadEvent(true) with imageInfo, then clear
                                    // the input.
                                    if (result.isSuccess()) {
                                        ImageInfo info = result.getData();
                                        info.setType(imageView.getImageType());

                                        UploadEvent uploadEvent = new UploadEvent(true);
                                        uploadEvent.imageInfo = info;
                                        de.greenrobot.event.EventBus.getDefault().post(uploadEvent);
                                        imageView.clearInput();
                                    } else {
                                        imageView.showError(result.getErrorMsg());
                                    }
                                }
                            }
                    );

                } else {
                    // A failed Qiniu put is reported as the ResponseInfo error text, and
                    // modifyAttachment is not called.
                    imageView.showError(info.error);
                }
            }

        };
    }

}
