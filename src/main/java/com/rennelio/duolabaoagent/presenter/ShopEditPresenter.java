/*
 * Validates the shop form on a ShopInfoView and creates, updates or loads a declared shop through
 * ShopApi. addShop and updateShop both run validateInput first. They then send the form fields
 * with the province, city, district and coordinates from the view's AddressVO. On success the
 * server's data is parsed as a JSON string, and its shopNum is written back to the view before
 * submitShop and finishActivity. loadShopInfo fetches an existing shop by the view's shop number
 * and hands it to showShopInfo, and release cancels pending requests on the presenter's own
 * ShopApiImpl.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.activity.BaseActivity;
import com.rennelio.duolabaoagent.activity.view.ShopInfoView;
import com.rennelio.duolabaoagent.api.declare.ShopApiImpl;
import com.rennelio.duolabaoagent.entity.AddressVO;
import com.rennelio.duolabaoagent.entity.ShopInfoVO;
import com.rennelio.duolabaoagent.api.ShopApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.ShopEditContract;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of ShopEditContract.
 */
public class ShopEditPresenter implements ShopEditContract {

    ShopInfoView view;
    ShopApi repository;

    /**
     * Each presenter owns its own ShopApiImpl; release() below calls cancelRequests on it when the
     * screen is done.
     */
    public ShopEditPresenter(final ShopInfoView view) {
        this.view = view;
        repository = new ShopApiImpl();
    }

    /**
     * Checks fields in a fixed order, shows only the first failing message and returns false; for
     * example, an empty name and an empty phone yield just the name message. A phone with a space
     * anywhere is rejected. The picked address object is checked separately from the typed shop
     * address text.
     */
    private boolean validateInput() {
        boolean availableToSubmit = false;
        if (TextUtils.isEmpty(view.getShopName())) {
            view.showError("请输入店铺名称");
        } else if (TextUtils.isEmpty(view.getCustomerNum())) {
            view.showError("商户编号为空了，请后退或退出重新尝试！");
        } else if (TextUtils.isEmpty(view.getOneIndustry()) || TextUtils.isEmpty(view.getTwoIndustry())) {
            view.showError("请选择经营品类");
        } else if (TextUtils.isEmpty(view.getShopAddress())) {
            view.showError("请输入店铺地址");
        } else if (TextUtils.isEmpty(view.getPhone())) {
            view.showError("请输入电话号码");
        } else if (view.getPhone().contains(" ")) {
            view.showError("电话号码不允许有空格！");
        } else if (view.getAddress() == null) {
            view.showError("请选择店铺地址！");
        } else {
            availableToSubmit = true;
        }
        return availableToSubmit;
    }

    @Override
    public void addShop() {
        if (validateInput()) {
            // Non-null here, because validateInput rejects a null getAddress().
            AddressVO address = view.getAddress();
            // Coordinates are sent as their String.valueOf text; for example, a double longitude
            // of 120.5 is sent as "120.5".
            repository.createShop(
                    view.getUserNum(),
                    view.getShopName(),
                    view.getCustomerNum(),
                    view.getOneIndustry(),
                    view.getTwoIndustry(),
                    view.getShopAddress(),
                    view.getPhone(),
                    address.getProvince(),
                    address.getCity(),
                    address.getDistrict(),
                    String.valueOf(address.getLongitude()),
                    String.valueOf(address.getLatitude()),
                    new ApiCallback<String>() {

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
                            ApiResult apiResult = (ApiResult) response;
                            if (apiResult.isSuccess()) {
                                // The data is JSON text, not a bare shop number; isNull treats a
                                // missing key and a JSON null alike, so either one shows the
                                // missing-shopNum message.
                                String shopNum = (String) apiResult.getData();
                                try {
                                    JSONObject json = new JSONObject(shopNum);
                                    if (json.isNull("shopNum")) {
                                        view.showError("未返回shopNum！");
                                    } else {
                                        // The success text goes through showError; setShopNum runs
                                        // before submitShop and finishActivity, so the view
                                        // already holds the new number when they run.
                                        view.showError("已保存，店铺添加成功");
                                        view.setShopNum(json.optString("shopNum"));
                                        view.submitShop();
                                        view.finishActivity();
                                    }
                                } catch (JSONException e) {
                                    view.showError("保存店铺信息返回数据解析失败");
                                }
                                // Runs after any successful result, whether or not the JSON
                                // parsed. The cast requires the view to be a BaseActivity, and the
                                // shop name is stored under SHOP_NAME_FIND.
                                PrefsUtils.putString(((BaseActivity)view).getBaseContext(),"SHOP_NAME_FIND",view.getShopName());
                            } else {
                                // A rejected save leaves the screen open and shows the server's
                                // message.
                                view.showError(apiResult.getErrorMsg());
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void updateShop() {
        // An update needs getShopNum() as the shop key; an empty one stops here before any other
        // field is checked.
        if (TextUtils.isEmpty(view.getShopNum())) {
            view.showError("店铺编号为空了，无法更新！");
        } else if (validateInput()) {
            AddressVO address = view.getAddress();
            // Sends the same fields as createShop, with the shop number added after the user
            // number. Unlike addShop, the shop name is not saved to preferences after success.
            repository.modifyShop(
                    view.getUserNum(),
                    view.getShopNum(),
                    view.getShopName(),
                    view.getCustomerNum(),
                    view.getOneIndustry(),
                    view.getTwoIndustry(),
                    view.getShopAddress(),
                    view.getPhone(),
                    address.getProvince(),
                    address.getCity(),
                    address.getDistrict(),
                    String.valueOf(address.getLongitude()),
                    String.valueOf(address.getLatitude()),
                    new ApiCallback<String>() {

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
                            ApiResult apiResult = (ApiResult) response;
                            if (apiResult.isSuccess()) {
                                //调取店铺信息更新接口返回shopNum值
                                String shopNum = (String) apiResult.getData();
                                try {
                                    // The reply carries shopNum the same way as on create, and the
                                    // same missing-key check applies.
                                    JSONObject json = new JSONObject(shopNum);
                                    if (json.isNull("shopNum")) {
                                        view.showError("未返回shopNum！");
                                    } else {
                                        view.showError("店铺信息更新完成");
                                        view.setShopNum(json.optString("shopNum"));
                                        view.submitShop();
                                        view.finishActivity();

                                    }
                                } catch (JSONException e) {
                                    view.showError("更新店铺信息返回数据解析失败");
                                }
                            } else {
                                view.showError(apiResult.getErrorMsg());
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void loadShopInfo() {
        // Only a null shop number skips the request; an empty string is still passed to
        // getDeclareShopInfo.
        if (view.getShopNum() != null) {
            repository.getDeclareShopInfo(view.getShopNum(), new ApiCallback<ShopInfoVO>() {

                @Override
                public void onFinish() {
                    view.hideProgress();
                }

                @Override
                public void onStart(Request request) {
                    view.showProgress();
                }

                @Override
                public void onError(Request request, Exception e) {
                    view.showError(e.getMessage());
                }

                @Override
                public void onSuccess(Object o) {
                    ApiResult result = (ApiResult) o;
                    if (result.isSuccess()) {
                        ShopInfoVO shopInfo = (ShopInfoVO) result.getData();
                        // The whole ShopInfoVO is handed to the view unchanged.
                        view.showShopInfo(shopInfo);
                    } else {
                        view.showError(result.getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * Cancels pending requests on this presenter's ShopApiImpl; call it when the screen is done.
     */
    @Override
    public void release() {
        repository.cancelRequests();
    }
}
