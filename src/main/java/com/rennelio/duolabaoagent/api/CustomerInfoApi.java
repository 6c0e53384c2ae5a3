/*
 * Declares read, update, delete and status calls for customer info. updateCustomerInfo takes
 * twelve positional String arguments before its callback, so their order must match the
 * declaration exactly.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface CustomerInfoApi extends BaseApi {
    void getCustomerInfo(String jobId, ApiCallback callback);
    void updateCustomerInfo(String url, String account, String accountName, String accountType, String vigour, String password, String openBank, String cardType, String contact, String emailAddr, String idNo, String merId, ApiCallback callback);
    void deleteCustomerInfo(String customerId, ApiCallback callback);
    void getCustomerStatus(String account, ApiCallback callback);
}
