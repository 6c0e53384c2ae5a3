/*
 * Loads declaration statistics for the agent and user numbers stored in preferences and shows them
 * as a list built by DeclareStatisVO.parseToList. Progress is shown around the request, and errors
 * go to showError.
 */
package com.rennelio.duolabaoagent.presenter;

import android.content.Context;

import com.rennelio.duolabaoagent.activity.view.DeclareStatisView;
import com.rennelio.duolabaoagent.api.declare.StatisApiImpl;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.entity.DeclareStatisVO;
import com.rennelio.duolabaoagent.api.DeclareRepository;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.DeclareStatisContract;
import com.squareup.okhttp.Request;

public class DeclareStatisPresenter implements DeclareStatisContract {
    DeclareStatisView view;


    Context context;

    DeclareRepository statisService;


    public DeclareStatisPresenter(DeclareStatisView view){
        this.view = view;

        // The application context is kept for the preference reads in loadStatis.
        this.context = view.getApplicationContext();

        this.statisService = new StatisApiImpl();
    }

    @Override
    public void loadStatis() {
        // The numbers are read again on every call, so a change to the stored values after
        // construction is used on the next load.
        String agentNum = PreferenceStore.getString(context, "agentNum");
        String userNum = PreferenceStore.getString(context, "userNum");
        statisService.getStatis(agentNum, userNum, new ApiCallback<DeclareStatisVO>(){

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object o) {

                ApiResult result = (ApiResult) o;

                if(result.isSuccess()){
                    DeclareStatisVO declareStatisVO = (DeclareStatisVO)result.getData();
                    // The view gets the list produced by parseToList, not the VO itself.
                    view.showStatisList(declareStatisVO.parseToList());
                }else{
                    String msg = result.getErrorMsg();
                    view.showError(msg);
                }
            }

            @Override
            public void onStart(Request request) {

                view.showProgress();
            }

            @Override
            public void onFinish() {

                view.hideProgress();
            }
        });

    }

    /**
     * Nothing is cancelled here, so a request still running can call back into the view after
     * destroy.
     */
    @Override
    public void onDestroy() {

    }
}
