/*
 * Saves and reads a merchant's customer info, and runs the full-name and mobile-phone checks used
 * while the form is filled in. saveCustomerInfo picks create or modify from customerNum, and
 * getCustomerInfoDetail reads a record back by that number. Results reach the caller only through
 * the callback, and no state is kept between calls.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.CustomerInfoApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request is tagged with its path so cancelRequests can cancel it by that string.
 */
public class CustomerInfoApiImpl implements CustomerInfoApi {
    @Override
    public void saveCustomerInfo(String agentNum, String userNum, String customerNum,
                                 String fullName, String shortName, String industry,
                                 String province, String city, String district,
                                 String email, String linkMan, String linkPhone, ApiCallback apiCallback) {
        // All twelve fields go into the map, customerNum included even when null. HashMap keeps
        // that null value under its key, so the create body still carries the key.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put("agentNum", agentNum);
        infoMap.put("userNum", userNum);
        infoMap.put("customerNum", customerNum);
        infoMap.put("fullName", fullName);
        infoMap.put("shortName", shortName);
        infoMap.put("industry", industry);
        infoMap.put("province", province);
        infoMap.put("city", city);
        infoMap.put("district", district);

        infoMap.put("email", email);
        infoMap.put("linkMan", linkMan);

        infoMap.put("linkPhone", linkPhone);
        // A null customerNum is treated as a new record and posts to create. Any other value, even
        // "", posts the same map to modify, and the tag follows the branch so both can be
        // cancelled.
        if (customerNum == null) {
            new DeclareRequest()
                    .url(DialogUtils.buildUrl("/declare/customerinfo/create"))
                    .tag("/declare/customerinfo/create")
                    .params(infoMap)
                    .post(apiCallback);
        } else {
            new DeclareRequest()
                    .url(DialogUtils.buildUrl("/declare/customerinfo/modify"))
                    .tag("/declare/customerinfo/modify")
                    .params(infoMap)
                    .post(apiCallback);
        }
    }

    @Override
    public void checkFullName(String fullName, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/fullname/check"))
                .tag("/declare/fullname/check")
                .addParam("fullName", fullName)
                .post(apiCallback);
    }

    @Override
    public void checkMobilePhone(String loginNo, ApiCallback apiCallback) {
        // The phone number is sent under the key loginNo, not linkPhone as in saveCustomerInfo.
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/mobilephone/check"))
                .tag("/declare/mobilephone/check")
                .addParam("loginNo", loginNo)
                .post(apiCallback);
    }

    @Override
    public void getCustomerInfoDetail(String customerNum, ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/customerinfo/detail"))
                .tag("/declare/customerinfo/detail")
                .addParam("customerNum", customerNum)
                .post(apiCallback);
    }

    /**
     * Cancels detail, create, modify and the two checks.
     */
    @Override
    public void cancelRequests() {
        HttpClient.getInstance().cancel("/declare/customerinfo/detail");
        HttpClient.getInstance().cancel("/declare/customerinfo/create");
        HttpClient.getInstance().cancel("/declare/customerinfo/modify");
        HttpClient.getInstance().cancel("/declare/fullname/check");
        HttpClient.getInstance().cancel("/declare/mobilephone/check");
    }
}
