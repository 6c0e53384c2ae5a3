/*
 * Declares the customer card steps: basic info, shops, kinds, renewal, payment QR code and order,
 * completion, the card area lists and image URLs, all reporting through ApiCallback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

/**
 * No method returns a value; each result comes only through the ApiCallback passed as the last
 * argument.
 */
public interface CustomerCardApi extends BaseApi {
    /**
     * Every field, numbers such as salePoundage included, is passed as a String.
     */
    void createBasicInfo(String customerNum, String customerName, String linkPhone, String group, String cityPy, String cityId, String salePoundage, String logo, String remark, ApiCallback callback);
    void getBasicInfo(String customerNum, ApiCallback callback);
    void queryShops(String customerNum, ApiCallback callback);
    /**
     * All shops travel as one String, so a caller encodes the whole shop list before calling;
     * createRenewal takes shops the same way.
     */
    void createShops(String customerNum, String shops, ApiCallback callback);
    void getCompleteDetail(String customerNum, String type, ApiCallback callback);
    void getQrCode(String customerNum, String amount, String payType, ApiCallback callback);
    void queryOrder(String payNum, ApiCallback callback);
    void completeCard(String customerNum, String payType, String orderNum, String amount, String payPicUrl, ApiCallback callback);
    void queryKinds(String customerNum, ApiCallback callback);
    /**
     * kindType and expDiscount match KindsVO's fields, and kinds is one String holding every kind.
     */
    void createKinds(String customerNum, String expDiscount, String kindType, String kinds, ApiCallback callback);
    void queryRenewal(String customerNum, ApiCallback callback);
    void createRenewal(String customerNum, String shops, ApiCallback callback);
    void getProvinces(ApiCallback callback);
    /**
     * Needs a province id, so a caller fetches provinces first and picks one.
     */
    void getCities(String provinceId, ApiCallback callback);
    void getImageUrl(String imageType, String imageName, String customerNum, ApiCallback callback);
}
