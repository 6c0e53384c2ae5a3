/*
 * Loads one page of shops for a machine list through ShopApi and shows or appends them on a
 * ShopsInMachineView. Page 1 replaces what is shown and any other page is appended, so callers
 * page by raising the page number. release cancels pending requests on the presenter's own
 * ShopApiImpl.
 */
package com.rennelio.duolabaoagent.presenter;

import com.rennelio.duolabaoagent.activity.view.ShopsInMachineView;
import com.rennelio.duolabaoagent.activity.view.SimpleView;
import com.rennelio.duolabaoagent.api.declare.ShopApiImpl;
import com.rennelio.duolabaoagent.entity.ShopsInMachine;
import com.rennelio.duolabaoagent.entity.ShopsInMachineVO;
import com.rennelio.duolabaoagent.api.ShopApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.MachineShopsContract;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * Implementation of the machine shop list page logic.
 */
public class MachineShopsPresenter implements MachineShopsContract {

    ShopsInMachineView view;
    /**
     * Filled only by the SimpleView constructor; loadMachineShops calls into view alone.
     */
    SimpleView listView;
    ShopApi repository;

    public MachineShopsPresenter(final ShopsInMachineView view) {
        this.view = view;
        repository = new ShopApiImpl();
    }

    public MachineShopsPresenter(final SimpleView view) {
        this.listView = view;
        repository = new ShopApiImpl();
    }

    @Override
    public void release() {
        repository.cancelRequests();
    }

    @Override
    public void loadMachineShops(final int page, int pageSize, String agentNum, String userNum, String key) {
        repository.listShops(page, pageSize, agentNum, userNum, key,
                new ApiCallback<ShopsInMachineVO>() {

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
                        // Hides progress before the error is shown, separately from onFinish.
                        view.hideProgress();
                        view.showError(e.getMessage());
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ApiResult result = (ApiResult) o;
                        if (result.isSuccess()) {
                            List<ShopsInMachine> shopList = ((ShopsInMachineVO) result.getData()).getShopList();
                            // page is captured as final from the call, so the page number that was
                            // requested decides the branch. For example, a request for page 1
                            // replaces the list, while a request for page 3 appends after the
                            // pages already shown.
                            if (page == 1) {
                                view.showMachineShops(shopList);
                            } else {
                                view.appendMachineShops(shopList);
                            }
                        } else {
                            // A server-side failure shows its message and leaves the current list
                            // untouched.
                            view.showError(result.getErrorMsg());
                        }
                    }
                });
    }

}
