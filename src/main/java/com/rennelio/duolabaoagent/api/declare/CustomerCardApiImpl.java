/*
 * Drives the customer card declare flow: basic info, shops, card kinds, renewal, payment by QR
 * code or order, completion, a summary report and a few lookups. Most methods put their arguments
 * into a string map and post it through DeclareRequest with the path as tag, returning results
 * only through the callback. getProvinces and getCities go through HttpUtils helpers instead.
 * getCardSummary and getImageUrl set tags but are left out of cancelRequests. The class keeps no
 * fields, so the order of the steps is set by the caller.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.CustomerCardApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.util.DialogUtils;
import com.rennelio.duolabaoagent.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests are tagged with their path; cancelRequests cancels by those tags, so a tag and its
 * cancel entry must change together.
 */
public class CustomerCardApiImpl implements CustomerCardApi {
    @Override
    public void createBasicInfo(String customerNum, String customerName, String linkPhone, String group,
                                String cityPy, String cityId, String salePoundage, String logo, String remark, ApiCallback callback) {
        // Only remark is optional. The other eight fields are put even when null, since HashMap
        // stores null values.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("customerName", customerName);
        param.put("linkPhone", linkPhone);
        param.put("group", group);
        param.put("cityPy", cityPy);
        param.put("cityId", cityId);
        param.put("salePoundage", salePoundage);
        param.put("logo", logo);
        if (remark != null) {
            param.put("remark", remark);
        }
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/basicinfo/create"))
                .tag("/declare/customer/card/basicinfo/create")
                .params(param)
                .post(callback);
    }

    @Override
    public void getBasicInfo(String customerNum, ApiCallback callback) {
        // Has the same body, customerNum alone, as queryShops, queryKinds and queryRenewal; only
        // the path and tag differ.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/basicinfo/detail"))
                .tag("/declare/customer/card/basicinfo/detail")
                .params(param)
                .post(callback);
    }

    @Override
    public void queryShops(String customerNum, ApiCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/shop/query"))
                .tag("/declare/customer/card/shop/query")
                .params(param)
                .post(callback);
    }

    @Override
    public void createShops(String customerNum, String shops, ApiCallback callback) {
        // shops is passed as one prepared string, and this method neither builds nor checks its
        // content.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("shops", shops);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/shop/create"))
                .tag("/declare/customer/card/shop/create")
                .params(param)
                .post(callback);
    }

    @Override
    public void getCompleteDetail(String customerNum, String type, ApiCallback callback) {
        // type goes out as a second key next to customerNum, and no value is checked here.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("type", type);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/complete/detail"))
                .tag("/declare/customer/card/complete/detail")
                .params(param)
                .post(callback);
    }

    @Override
    public void getQrCode(String customerNum, String amount, String payType, ApiCallback callback) {
        // amount and payType are strings forwarded unchanged, so any formatting of the amount is
        // left to the caller.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("amount", amount);
        param.put("payType", payType);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/order/getQRcode"))
                .tag("/declare/customer/card/order/getQRcode")
                .params(param)
                .post(callback);
    }

    @Override
    public void queryOrder(String payNum, ApiCallback callback) {
        // Looks up an order by payNum alone, without a customerNum.
        Map<String, String> param = new HashMap<>();
        param.put("payNum", payNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/order/query"))
                .tag("/declare/customer/card/order/query")
                .params(param)
                .post(callback);
    }

    @Override
    public void completeCard(String customerNum, String payType, String orderNum,
                             String amount, String payPicUrl, ApiCallback callback) {
        // customerNum and payType are always sent. orderNum, amount and payPicUrl are each left
        // out when null, so orderNum "X" with amount and payPicUrl null sends three keys.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("payType", payType);
        if (orderNum != null) {
            param.put("orderNum", orderNum);
        }
        if (amount != null) {
            param.put("amount", amount);
        }
        if (payPicUrl != null) {
            param.put("payPicUrl", payPicUrl);
        }
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/complete/complete"))
                .tag("/declare/customer/card/complete/complete")
                .params(param)
                .post(callback);
    }

    @Override
    public void queryKinds(String customerNum, ApiCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/kind/query"))
                .tag("/declare/customer/card/kind/query")
                .params(param)
                .post(callback);
    }

    @Override
    public void createKinds(String customerNum, String expDiscount, String kindType, String kinds, ApiCallback callback) {
        // All four values are put without checks. kinds, like shops, is a single prepared string.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("expDiscount", expDiscount);
        param.put("kindType", kindType);
        param.put("kinds", kinds);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/kind/create"))
                .tag("/declare/customer/card/kind/create")
                .params(param)
                .post(callback);
    }

    @Override
    public void queryRenewal(String customerNum, ApiCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/renewal/query"))
                .tag("/declare/customer/card/renewal/query")
                .params(param)
                .post(callback);
    }

    @Override
    public void createRenewal(String customerNum, String shops, ApiCallback callback) {
        // Has the same body shape as createShops, customerNum plus a shops string, but posts to
        // the renewal path.
        Map<String, String> param = new HashMap<>();
        param.put("customerNum", customerNum);
        param.put("shops", shops);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/renewal/create"))
                .tag("/declare/customer/card/renewal/create")
                .params(param)
                .post(callback);
    }

    /**
     * customerNum is optional; leaving it null omits the key. This path is outside /declare and is
     * not in cancelRequests, so it cannot be cancelled there.
     */
    public void getCardSummary(String startDate, String endDate, String userNum, String customerNum, ApiCallback callback) {
        // startDate, endDate and userNum are put even when null.
        Map<String, String> param = new HashMap<>();
        param.put("startDate", startDate);
        param.put("endDate", endDate);
        param.put("userNum", userNum);
        if (customerNum != null) {
            param.put("customerNum", customerNum);
        }
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/card/statistic/summary"))
                .tag("/card/statistic/summary")
                .params(param)
                .post(callback);
    }

    @Override
    public void getProvinces(ApiCallback callback) {
        // This call skips DialogUtils.buildUrl and the tag, joining a fixed host with the path and
        // posting an empty signed body, so it is not cancelled by cancelRequests.
        String url = HttpUtils.concat("https://agent.onboarding.example", "/declare/customer/card/util/province");
        HttpUtils.postEmptySigned(url, callback);
    }

    @Override
    public void getCities(String provinceId, ApiCallback callback) {
        // provinceId is sent twice: in pathParam for the {0} placeholder in the path and as a body
        // field in param. Both go to HttpUtils.postToAgentPath, and no tag is set here, so
        // cancelRequests cannot reach this call.
        Map<String, String> param = new HashMap<>();
        param.put("provinceId", provinceId);
        String[] pathParam = {provinceId};
        HttpUtils.postToAgentPath("/declare/customer/card/util/city?provinceId={0}", pathParam, param, callback);
    }

    /**
     * Has a tag but no matching cancel in cancelRequests, so an in-flight image URL request
     * outlives it.
     */
    @Override
    public void getImageUrl(String imageType, String imageName, String customerNum, ApiCallback callback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customer/card/util/imageUrl"))
                .tag("/declare/customer/card/util/imageUrl")
                .addParam("imageType", imageType)
                .addParam("imageName", imageName)
                .addParam("customerNum", customerNum)
                .post(callback);
    }

    @Override
    public void cancelRequests() {
        // Twelve tags, one for each DeclareRequest method from createBasicInfo to createRenewal. A
        // new tagged method needs its own line here before it can be cancelled.
        HttpClient.getInstance().cancel("/declare/customer/card/basicinfo/create");
        HttpClient.getInstance().cancel("/declare/customer/card/basicinfo/detail");
        HttpClient.getInstance().cancel("/declare/customer/card/shop/query");
        HttpClient.getInstance().cancel("/declare/customer/card/shop/create");
        HttpClient.getInstance().cancel("/declare/customer/card/complete/detail");
        HttpClient.getInstance().cancel("/declare/customer/card/order/getQRcode");
        HttpClient.getInstance().cancel("/declare/customer/card/order/query");
        HttpClient.getInstance().cancel("/declare/customer/card/complete/complete");
        HttpClient.getInstance().cancel("/declare/customer/card/kind/query");
        HttpClient.getInstance().cancel("/declare/customer/card/kind/create");
        HttpClient.getInstance().cancel("/declare/customer/card/renewal/query");
        HttpClient.getInstance().cancel("/declare/customer/card/renewal/create");
    }
}
