/*
 * Declares bank and sub-branch lookups whose results arrive through ApiCallback; sub-branches are
 * searched by a key within one bank.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface BankApi extends BaseApi {
    void listBanks(String bankName, ApiCallback callback);
    void listSubbranches(String key, String bankCode, ApiCallback callback);
    void listHotBanks(ApiCallback callback);
    void listCommonBanks(ApiCallback callback);
}
