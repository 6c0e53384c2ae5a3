/*
 * Declares saving, checking and reading customer base info. saveCustomerInfo takes twelve
 * positional String arguments before its callback, so their order must match the declaration.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface CustomerInfoApi extends BaseApi {
    void saveCustomerInfo(String agentNum, String userNum, String customerNum, String fullName, String shortName, String industry, String province, String city, String district, String email, String linkMan, String linkPhone, ApiCallback callback);
    void checkFullName(String fullName, ApiCallback callback);
    void checkMobilePhone(String loginNo, ApiCallback callback);
    void getCustomerInfoDetail(String customerNum, ApiCallback callback);
}
