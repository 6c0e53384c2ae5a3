/*
 * Declares shop reads, lists, creation and modification, all reporting through ApiCallback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

/**
 * No method returns a value; each result comes only through the ApiCallback passed as the last
 * argument.
 */
public interface ShopApi extends BaseApi {
    void getDeclareShopInfo(String shopId, ApiCallback callback);
    void listDeclareShops(String customerNum, ApiCallback callback);
    void createShop(String userNum, String shopName, String customerNum, String mainBusiness, String branchBusiness, String shopAdress, String customerPhone, String shopAdressProvince, String shopAdressCity, String shopAdressCounty, String shopAdressLng, String shopAdressLat, ApiCallback callback);
    /**
     * Takes createShop's fields with shopId added after userNum; since all are Strings, a swapped
     * pair still compiles, so argument order must match exactly.
     */
    void modifyShop(String userNum, String shopId, String shopName, String customerNum, String mainBusiness, String branchBusiness, String shopAdress, String customerPhone, String shopAdressProvince, String shopAdressCity, String shopAdressCounty, String shopAdressLng, String shopAdressLat, ApiCallback callback);
    /**
     * The only paged call here: page number and page size are ints, and key narrows the list.
     */
    void listShops(int pageNum, int pageSize, String agentNum, String userNum, String key, ApiCallback callback);
    void getShopDetail(String shopNum, ApiCallback callback);
}
