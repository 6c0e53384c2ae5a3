/*
 * Fetches the declared shops for the view's customer number through ShopApi and hands the full
 * list to ShopListView in one call. There is no paging: each loadShopList call requests the whole
 * list again. release cancels pending requests on the presenter's own ShopApiImpl.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.ShopListView;
import com.rennelio.duolabaoagent.api.declare.ShopApiImpl;
import com.rennelio.duolabaoagent.entity.ShopListItemInfo;
import com.rennelio.duolabaoagent.entity.ShopListItemInfoVO;
import com.rennelio.duolabaoagent.api.ShopApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.ShopListContract;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Loads the declared shop list.
 */
public class ShopListPresenter implements ShopListContract {

    ShopListView view;
    ShopApi repository;

    public ShopListPresenter(final ShopListView view) {
        this.view = view;
        repository = new ShopApiImpl();
    }

    @Override
    public void loadShopList() {
        // The customer number is read when the call is made, so a change in the view takes effect
        // on the next load.
        repository.listDeclareShops(view.getCustomerNum(), new ApiCallback<ShopListItemInfoVO>() {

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
                if (result.isSuccess()) {
                    List<ShopListItemInfo> shopList = ((ShopListItemInfoVO) result.getData()).getShopList();
                    view.showShops(shopList);
                } else {
                    // A failed result shows the server's message, and showShops is not called.
                    view.showError(result.getErrorMsg());
                }
            }
        });
    }

    @Override
    public void release() {
        repository.cancelRequests();
    }
}
