/*
 * Searches declarations by customer name. Blank input is rejected locally; otherwise the name is
 * sent with the view's agent and user numbers, and the returned list replaces what the view shows.
 * Network and server errors go to showError, and onDestroy cancels requests still running.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.view.DeclareView;
import com.rennelio.duolabaoagent.api.declare.StatisApiImpl;
import com.rennelio.duolabaoagent.entity.DeclareInfo;
import com.rennelio.duolabaoagent.entity.DeclareVO;
import com.rennelio.duolabaoagent.api.DeclareRepository;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.DeclareSearchContract;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 报件事件处理
 * 由前往后台发的搜索命令响应后台发来的报件列表
 */
public class DeclareSearchPresenter implements DeclareSearchContract{

    private DeclareView view;

    private DeclareRepository declareService;

    public DeclareSearchPresenter(DeclareView view){
        this.view = view;

        this.declareService = new StatisApiImpl();
    }
    @Override
    public void onDestroy() {

        declareService.cancelRequests();
    }

    @Override
    public void search(String customerName) {

        // Spaces are removed only for the blank test, so "   " counts as empty. The name is sent
        // unchanged, with any spaces. Tabs and other whitespace are not removed.
        if(TextUtils.isEmpty(customerName.replace(" ", "")))
        {
            view.showError("\u8bf7\u8f93\u5165\u5546\u6237\u540d\u79f0\uff01");
        }else{

            // A single request with no paging; the whole returned list is shown.
            declareService.listByShortName(customerName, view.getAgentNum(),
                    view.getUserNum(), new ApiCallback<DeclareVO>() {

                        @Override
                        public void onStart(Request request) {

                            view.showProgress();
                        }

                        @Override
                        public void onFinish() {

                            view.hideProgress();
                        }

                        @Override
                        public void onError(Request request, Exception e) {

                            view.showError(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Object o) {

                            ApiResult result = (ApiResult) o;

                            if(result.isSuccess()){

                                List<DeclareInfo> declarations = ((DeclareVO)result.getData()).getDeclareList();
                                // The list is always replaced, never appended.
                                view.showDeclareList(declarations);
                            }else{

                                view.showError(result.getErrorMsg());
                            }
                        }
                    });
        }
    }
}
