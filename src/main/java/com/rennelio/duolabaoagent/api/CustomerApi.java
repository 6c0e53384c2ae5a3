/*
 * Declares customer queries and edits, all reporting through ApiCallback. queryCustomers pages
 * with an int page and pageSize, while changeCustomerStatus takes its page as a String. Several
 * methods share long runs of String parameters in different orders, so each call must follow its
 * own signature.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface CustomerApi extends BaseApi {
    void getCustomer(String item, ApiCallback callback);
    void searchCustomer(String status, String startDate, ApiCallback callback);
    void addCustomer(String status, String keyName, String key, ApiCallback callback);
    void queryCustomers(String status, String item, String merType, String keyword, int page, int pageSize, ApiCallback callback);
    void updateCustomer(String item, String key, String keyName, String merType, ApiCallback callback);
    void saveCustomer(String item, String status, String key, String keyName, String merType, String url, ApiCallback callback);
    void submitCustomer(String url, String job, String jobName, String vigour, String item, String key, String keyName, String merType, String status, ApiCallback callback);
    void deleteCustomer(String key, ApiCallback callback);
    void changeCustomerStatus(String queryParams, String key, String status, String page, ApiCallback callback);
}
