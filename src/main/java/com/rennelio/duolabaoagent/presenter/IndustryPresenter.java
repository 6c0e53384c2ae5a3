/*
 * Fetches industry choices on two levels: loadIndustries gets the top level, and loadSubIndustries
 * gets the children of one industry number. Both use the same BaseDataApiImpl instance, typed as
 * AreaRepository, and unpack an IndustryInfoVO the same way; they differ only in which view method
 * gets the list. The calls are independent, so the view decides when to ask for children.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.IndustryView;
import com.rennelio.duolabaoagent.api.declare.BaseDataApiImpl;
import com.rennelio.duolabaoagent.entity.IndustryInfo;
import com.rennelio.duolabaoagent.entity.IndustryInfoVO;
import com.rennelio.duolabaoagent.api.AreaRepository;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.IndustryContract;
import com.squareup.okhttp.Request;

import java.util.List;

public class IndustryPresenter implements IndustryContract {

    IndustryView view;

    /**
     * Typed as AreaRepository and shared by both loaders, so a single cancelRequests call stops
     * both kinds of request.
     */
    AreaRepository industryService;

    public IndustryPresenter(IndustryView view){
        this.view = view;

        industryService = new BaseDataApiImpl();
    }

    @Override
    public void onDestroy() {

        // Cancels requests still running so their callbacks do not reach a destroyed view.
        industryService.cancelRequests();
    }

    @Override
    public void loadIndustries() {

        industryService.listOneIndustries(new ApiCallback<IndustryInfoVO>() {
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

                    List<IndustryInfo> industries = ((IndustryInfoVO)result.getData()).getIndustryList();

                    view.showIndustries(industries);
                }else{

                    view.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadSubIndustries(String industryNum) {

        // The industry number is passed through with no local check. Whatever the server returns
        // for it is shown as the sub-list.
        industryService.listTwoIndustries(industryNum, new ApiCallback<IndustryInfoVO>() {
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

                    List<IndustryInfo> industries = ((IndustryInfoVO)result.getData()).getIndustryList();

                    // Top-level and sub-level lists go to separate view methods, so the view can
                    // show both at once.
                    view.showSubIndustries(industries);
                }else{

                    view.showError(result.getErrorMsg());
                }
            }
        });
    }
}
