/*
 * Presents a merchant's qualification data for two kinds of screen. A declare-completion screen
 * loads the attachment lists and submits the finished declaration, and an attachment screen loads
 * and saves the certificate and licence details. The constructor used decides which view field is
 * set: submitDeclare and loadAttach need the DeclareCompleteView one, and loadAttachInfo and
 * submitAttach need the AttachView one, while the other view stays null. Calls through
 * ResponseCallback parse the raw JSON with Gson and hand the outcome to the view through a Handler
 * made on the calling thread. loadAttach instead uses an ApiCallback and broadcasts its result on
 * EventBus.
 */
package com.rennelio.duolabaoagent.presenter.impl;

import android.os.Handler;

import com.rennelio.duolabaoagent.activity.view.AttachView;
import com.rennelio.duolabaoagent.activity.view.DeclareCompleteView;
import com.rennelio.duolabaoagent.entity.AttachBaseVOFather;
import com.rennelio.duolabaoagent.entity.AttachVO;
import com.rennelio.duolabaoagent.entity.DeclareCompleteVOFather;
import com.rennelio.duolabaoagent.event.AttachEvent;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.request.ResponseCallback;
import com.rennelio.duolabaoagent.api.AttachApi;
import com.rennelio.duolabaoagent.api.DeclareRepository;
import com.rennelio.duolabaoagent.api.declare.AttachApiImpl;
import com.rennelio.duolabaoagent.api.declare.StatisApiImpl;
import com.squareup.okhttp.Request;

public class AttachPresenterImpl implements com.rennelio.duolabaoagent.presenter.AttachPresenter {
    AttachView attachView;
    DeclareCompleteView declareView;
    /**
     * Created for every instance, whichever view is given, so cancelRequests can call it without a
     * null check.
     */
    AttachApi attachRepository = new AttachApiImpl();
    /**
     * Set only by the DeclareCompleteView constructor and otherwise read only by cancelRequests;
     * it stays null for an attachment screen.
     */
    DeclareRepository declareRepository;

    public AttachPresenterImpl(DeclareCompleteView declareView) {
        declareRepository = new StatisApiImpl();
        this.declareView = declareView;
    }

    public AttachPresenterImpl(AttachView attachView) {
        this.attachView = attachView;
    }


    @Override
    public void submitDeclare(String customerNum) {
        // The agreement check runs first. Without agreement an error message is shown, progress is
        // hidden even though nothing has shown it yet, and no request is made.
        if (!declareView.isAgreed()) {
            declareView.showError("\u8bf7\u5b8c\u5584\u8d44\u8d28\u4fe1\u606f");
            declareView.hideProgress();
            return;
        }

        // A null customer number stops the submit with its own error message; an empty string is
        // not caught here and is sent on.
        if (customerNum == null) {
            declareView.showError("\u5546\u6237\u53f7\u4e3a\u7a7a\uff01");
            declareView.hideProgress();
            return;
        }

        // new Handler() binds to the looper of the thread calling submitDeclare, so this must run
        // on a thread with a looper, such as the main thread. Both reply branches post through it
        // so the view is touched only on that thread.
        final Handler handler = new Handler();
        declareView.showProgress();
        attachRepository.completeNewDeclare(customerNum, new ResponseCallback() {
            @Override
            public void onResponse(String responseString) {

                // The reply is parsed as DeclareCompleteVOFather: result carries the outcome, data
                // the completion shown on success, and error the message otherwise.
                final DeclareCompleteVOFather father = new com.google.gson.Gson().fromJson(responseString, DeclareCompleteVOFather.class);

                // Any result other than "success" goes to the other branch, which shows a tip
                // rather than an error.
                if (father.result.equals("success")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            declareView.showComplete(father.data);
                            declareView.hideProgress();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            declareView.showTip(father.error.getErrorMsg());
                            declareView.hideProgress();
                        }
                    });

                }
            }
        });
    }

    @Override
    public void loadAttach() {
        // The customer number is read from the view at call time rather than passed in. Progress
        // and errors follow the ApiCallback's start, finish and error hooks.
        attachRepository.listCustomerAttach(declareView.getCustomerNum(), new ApiCallback<AttachVO>() {

            @Override
            public void onStart(Request request) {
                declareView.showProgress();
            }

            @Override
            public void onFinish() {
                declareView.hideProgress();
            }

            @Override
            public void onError(Request request, Exception e) {
                declareView.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    final AttachVO vo = (AttachVO) result.getData();
                    // On success the AttachVO is not handed to declareView. It is posted on the
                    // default EventBus inside an AttachEvent, so whichever subscriber is
                    // registered for that event receives it.
                    de.greenrobot.event.EventBus.getDefault().post(new AttachEvent(vo));
                } else {
                    declareView.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadAttachInfo(String customerNum) {
        // A null number returns silently without touching the progress indicator.
        if (null == customerNum) {
            return;
        }

        // As in submitDeclare, the Handler belongs to the calling thread and carries the parsed
        // reply back to it.
        final Handler handler = new Handler();

        attachView.showProgress();
        attachRepository.getAttachBaseDetail(customerNum, new ResponseCallback() {
            @Override
            public void onResponse(String responseString) {
                final AttachBaseVOFather father = new com.google.gson.Gson().fromJson(responseString, AttachBaseVOFather.class);

                if (father.result.equals("success")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            attachView.showAttach(father.data);
                            attachView.hideProgress();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Failures here show getErrorMessage in a dialog, whereas
                            // submitDeclare reads getErrorMsg from its error object and shows it
                            // as a tip.
                            attachView.showErrorDialog(father.error.getErrorMessage());
                            attachView.hideProgress();
                        }
                    });

                }
            }
        });

    }

    @Override
    public void submitAttach(String certificateType, String certificateName, String certificateCode, String licenseId,
                             String licenseStart, String licenseEnd, String customerNum, String privateType) {
        // Without a customer number nothing is submitted and the view gets no feedback.
        if (null == customerNum) {
            return;
        }

        // an empty license end date is sent as null
        if ("".equals(licenseEnd)) {
            licenseEnd = null;
        }

        final Handler handler = new Handler();
        attachView.showProgress();
        // All eight fields pass through unchanged apart from licenseEnd. The reply is parsed as
        // AttachBaseVOFather, and only its result and error are read, not its data.
        attachRepository.createAttachBase(certificateType, certificateName, certificateCode, licenseId, licenseStart, licenseEnd, customerNum, privateType,
                new ResponseCallback() {
                    @Override
                    public void onResponse(String responseString) {
                        final AttachBaseVOFather father = new com.google.gson.Gson().fromJson(responseString, AttachBaseVOFather.class);
                        if (father.result.equals("success")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On a successful save the view is told to continue with
                                    // onAttachSaved before progress is hidden.
                                    attachView.onAttachSaved();
                                    attachView.hideProgress();
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    attachView.showErrorDialog(father.error.getErrorMessage());
                                    attachView.hideProgress();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void cancelRequests() {
        attachRepository.cancelRequests();
        // declareRepository is null when the presenter was built with an AttachView, hence the
        // check.
        if (declareRepository != null) {
            declareRepository.cancelRequests();
        }
    }
}
