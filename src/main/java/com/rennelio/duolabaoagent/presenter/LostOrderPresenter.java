/*
 * Loads the list of lost orders for the shop view. It shows a loading state, posts a signed
 * request with an empty parameter map, and on a successful ApiResult hands
 * ShopLastinfo.shopLostList to the view. Both callbacks close the loading dialog through
 * DialogUtils before doing anything else.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.ShopLostListView;
import com.rennelio.duolabaoagent.bean.ShopLastinfo;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;
import com.rennelio.duolabaoagent.util.UiUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class LostOrderPresenter{

    ShopLostListView view;

    public LostOrderPresenter(ShopLostListView view){
        this.view = view;
    }

    public void loadLostOrders(){

        view.showLoading();

        String url = HttpUtils.concat("https://agent.example", "/shop/order/lost/list");
        HashMap params = new HashMap();
        // The request carries no parameters beyond what postSigned adds itself.
        HttpUtils.postSigned(url, params, new ApiCallback<ShopLastinfo>() {

            @Override
            public void onError(Request request, Exception e) {
                DialogUtils.dismissLoading();
                UiUtils.showToast("网络异常");
            }

            @Override
            public void onSuccess(Object response) {
                DialogUtils.dismissLoading();
                ApiResult<ShopLastinfo> result = (ApiResult<ShopLastinfo>) response;
                // Only a successful result reaches the view; on a network error a toast is shown
                // instead.
                if(result.isSuccess()){
                    ShopLastinfo shop = result.getData();
                    view.showLostList(shop.shopLostList);
                }
            }

        });
    }
}
