/*
 * Declares bank and branch lookups whose results arrive through ApiCallback; branch queries are
 * narrowed by province and city codes.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface BankApi extends BaseApi {
    void getBankList(ApiCallback callback);
    void getBankByCode(String bankCode, ApiCallback callback);
    void getBranchList(String provinceCode, String cityCode, ApiCallback callback);
    void getBankTypes(ApiCallback callback);
}
