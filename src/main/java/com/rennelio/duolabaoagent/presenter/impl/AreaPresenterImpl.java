/*
 * Drives an area picker through three levels: provinces, then the cities of a given province code,
 * then the districts of a given city code, each fetched from BaseDataApiImpl through the
 * AreaRepository interface. Every load takes the same path: the callback's onStart shows the
 * view's progress and onFinish hides it. A transport failure shows the exception's message. A
 * reply is unwrapped from ApiResult into an AreaInfoVO, and its address list goes to the view's
 * matching show method. The view and the repository are the only state, and cancel stops whatever
 * the repository has in flight.
 */
package com.rennelio.duolabaoagent.presenter.impl;

import com.rennelio.duolabaoagent.activity.view.AreaListView;
import com.rennelio.duolabaoagent.entity.AreaInfo;
import com.rennelio.duolabaoagent.entity.AreaInfoVO;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.api.AreaRepository;
import com.rennelio.duolabaoagent.api.declare.BaseDataApiImpl;
import com.squareup.okhttp.Request;

import java.util.List;

public class AreaPresenterImpl implements com.rennelio.duolabaoagent.presenter.AreaPresenter {
    AreaListView view;
    AreaRepository repository;

    /**
     * The repository is built here, not passed in, so each presenter instance talks to its own
     * BaseDataApiImpl.
     */
    public AreaPresenterImpl(AreaListView view) {
        this.view = view;
        repository = new BaseDataApiImpl();
    }

    @Override
    public void cancel() {
        repository.cancelRequests();
    }

    @Override
    public void loadProvinces() {
        repository.listProvinces(new ApiCallback<AreaInfoVO>() {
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
            public void onSuccess(Object response) {
                // onSuccess receives an untyped Object, which is cast to ApiResult. Its isSuccess
                // flag decides between passing the data on and showing the server's error message
                // through the same showError used for transport failures.
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    // The data is cast to the AreaInfoVO the callback is typed with. The one
                    // address field carries provinces, cities or districts depending on which
                    // repository call produced it.
                    AreaInfoVO vo = (AreaInfoVO) result.getData();
                    List<AreaInfo> provinces = vo.getAddress();
                    view.showProvinces(provinces);
                } else {
                    view.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadCities(String provinceCode) {
        // The code picks whose cities the repository lists. The result goes to showCities rather
        // than showProvinces, which is how the view tells the levels apart when the replies share
        // one type.
        repository.listCities(provinceCode, new ApiCallback<AreaInfoVO>() {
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
            public void onSuccess(Object response) {
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    AreaInfoVO vo = (AreaInfoVO) result.getData();
                    List<AreaInfo> cities = vo.getAddress();
                    view.showCities(cities);
                } else {
                    view.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void loadDistricts(String cityCode) {
        // Same flow as loadCities one level down: the city code selects the districts, and the
        // list is handed to showDistricts.
        repository.listDistricts(cityCode, new ApiCallback<AreaInfoVO>() {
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
            public void onSuccess(Object response) {
                ApiResult result = (ApiResult) response;
                if (result.isSuccess()) {
                    AreaInfoVO vo = (AreaInfoVO) result.getData();
                    List<AreaInfo> districts = vo.getAddress();
                    view.showDistricts(districts);
                } else {
                    view.showError(result.getErrorMsg());
                }
            }
        });
    }
}
