/*
 * Declares reading and saving of settlement info. saveSettleInfo takes ten Strings, then the lists
 * of products, rates and purposes, then the account type, before its callback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

import java.util.List;

public interface SettleInfoApi extends BaseApi {
    void getSettleInfo(String customerNum, ApiCallback callback);
    void saveSettleInfo(String phone, String num, String ownerNum, String bankAccountName, String bankAccountNum, String province, String city, String bankBranchName, String bankName, String settleAmount, List<String> products, List<String> rates, List<String> purposes, String type, ApiCallback callback);
}
