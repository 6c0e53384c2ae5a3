/*
 * Handles shop declaration and shop listing requests, each a POST on a new DeclareRequest whose
 * result goes to the caller's ApiCallback. createShop and modifyShop both funnel into the private
 * saveShop, which fills one parameter map. saveShop picks the create or modify path by whether the
 * shop ID is null. The path chosen there is also the tag, so cancelRequests can reach either one.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.ShopApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopApiImpl implements ShopApi {
    /**
     * The shopId argument goes out under the key shopNum.
     */
    @Override
    public void getDeclareShopInfo(String shopId, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/shopinfo/detail"))
                .tag("/declare/shopinfo/detail")
                .addParam("shopNum", shopId)
                .post(apiCallback);
    }

    @Override
    public void listDeclareShops(String customerNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/declare/shop/list"))
                .tag("/declare/shop/list")
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * Renames app fields to server keys: userNum becomes agentNum, mainBusiness and branchBusiness
     * become oneIndustry and twoIndustry, customerPhone becomes mobilePhone, and shopAdressCounty
     * becomes district. The coordinates are passed as the caller's strings.
     */
    private void saveShop(String userNum, String shopId, String shopName, String customerNum,
                          String mainBusiness, String branchBusiness, String shopAdress, String customerPhone,
                          String shopAdressProvince, String shopAdressCity, String shopAdressCounty,
                          String shopAdressLng, String shopAdressLat, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("agentNum", userNum);
        // shopNum is put even when null, as it is on the create path.
        params.put("shopNum", shopId);
        params.put("shopName", shopName);
        params.put("customerNum", customerNum);
        params.put("oneIndustry", mainBusiness);
        params.put("twoIndustry", branchBusiness);
        params.put("address", shopAdress);
        params.put("mobilePhone", customerPhone);
        params.put("province", shopAdressProvince);
        params.put("city", shopAdressCity);
        params.put("district", shopAdressCounty);
        params.put("mapLng", shopAdressLng);
        params.put("mapLat", shopAdressLat);
        // The path starts as modify and switches to create only when shopId is null; an empty
        // string still counts as an ID and modifies.
        String url = "/declare/v1/shop/modify";
        if (shopId == null) {
            url = "/declare/v1/shop/create";
        }
        // Using url for both the URL and the tag keeps the tag equal to whichever path was chosen,
        // matching the entries in cancelRequests.
        new DeclareRequest().url(DialogUtils.buildUrl(url)).tag(url).params(params)
                .post(apiCallback);
    }

    /**
     * Passes null as the shop ID, which makes saveShop choose the create path.
     */
    @Override
    public void createShop(String userNum, String shopName, String customerNum,
                           String mainBusiness, String branchBusiness, String shopAdress, String customerPhone,
                           String shopAdressProvince, String shopAdressCity, String shopAdressCounty,
                           String shopAdressLng, String shopAdressLat, ApiCallback apiCallback) {
        saveShop(userNum, null, shopName, customerNum, mainBusiness, branchBusiness, shopAdress,
                customerPhone, shopAdressProvince, shopAdressCity, shopAdressCounty, shopAdressLng,
                shopAdressLat, apiCallback);
    }

    /**
     * Passes shopId through; a null shopId here would also end up on the create path.
     */
    @Override
    public void modifyShop(String userNum, String shopId, String shopName, String customerNum,
                           String mainBusiness, String branchBusiness, String shopAdress, String customerPhone,
                           String shopAdressProvince, String shopAdressCity, String shopAdressCounty,
                           String shopAdressLng, String shopAdressLat, ApiCallback apiCallback) {
        saveShop(userNum, shopId, shopName, customerNum, mainBusiness, branchBusiness, shopAdress,
                customerPhone, shopAdressProvince, shopAdressCity, shopAdressCounty, shopAdressLng
                , shopAdressLat, apiCallback);
    }

    /**
     * Sends both agentNum and userNum with the search key, each as given. The paging ints become
     * decimal strings, e.g. 1 and 10 become "1" and "10".
     */
    @Override
    public void listShops(int pageNum, int pageSize, String agentNum, String userNum, String key, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/shop/list"))
                .tag("/shop/list")
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(pageSize))
                .addParam("agentNum", agentNum)
                .addParam("userNum", userNum)
                .addParam("key", key)
                .post(apiCallback);
    }

    @Override
    public void getShopDetail(String shopNum, ApiCallback apiCallback) {
        new DeclareRequest().url(DialogUtils.buildUrl("/shop/detail"))
                .tag("/shop/detail")
                .addParam("shopNum", shopNum)
                .post(apiCallback);
    }

    @Override
    public void cancelRequests() {
        // One cancel per tag; create and modify both appear because saveShop may use either.
        HttpClient.getInstance().cancel("/declare/v1/shop/create");
        HttpClient.getInstance().cancel("/declare/v1/shop/modify");
        HttpClient.getInstance().cancel("/declare/shop/list");
        HttpClient.getInstance().cancel("/declare/shopinfo/detail");
        HttpClient.getInstance().cancel("/shop/list");
    }
}
