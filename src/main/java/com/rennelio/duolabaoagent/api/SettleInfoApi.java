/*
 * Declares reading and saving of settlement info. saveSettleInfo takes ten Strings, then lists of
 * image paths, PDF paths and other parameters, then a remark, before its callback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

import java.util.List;

public interface SettleInfoApi extends BaseApi {
    void getSettleInfo(String settleId, ApiCallback callback);
    void saveSettleInfo(String settleId, String bankAccount, String accountName, String bankName, String branchCode, String mobile, String cardNo, String accountType, String provinceCode, String cityCode, List<String> imagePaths, List<String> pdfPaths, List<String> otherParams, String remark, ApiCallback callback);
}
