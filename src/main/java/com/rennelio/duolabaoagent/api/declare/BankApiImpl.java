/*
 * Queries bank reference data for the declare forms: banks by name, branches of one bank, and the
 * hot and common bank lists. The two searches post their parameters, while the two fixed lists use
 * GET with no parameters. Results reach the caller only through the callback, and no state is kept
 * between calls.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.BankApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;

/**
 * Every request is tagged with its path so cancelRequests can cancel it by that string.
 */
public class BankApiImpl implements BankApi {
    @Override
    public void listBanks(String bankName, ApiCallback apiCallback) {

        // bankName is sent under the key "key", the same key listSubbranches uses for its search
        // text.
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/bank/list"))
                .tag("/declare/bank/list")
                .addParam("key", bankName)
                .post(apiCallback);
    }

    @Override
    public void listSubbranches(String key, String bankCode, ApiCallback apiCallback) {
        // The search text and bankCode travel together in one map, and both are put even when
        // null.
        HashMap<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("bankCode", bankCode);
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/subbranch/list"))
                .tag("/declare/subbranch/list")
                .params(params)
                .post(apiCallback);
    }


    @Override
    public void listHotBanks(ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/hotbank/list"))
                .tag("/declare/hotbank/list")
                .get(apiCallback);
    }

    @Override
    public void listCommonBanks(ApiCallback apiCallback) {
        new DeclareRequest()
                .url(DialogUtils.buildUrl("/declare/commonbank/list"))
                .tag("/declare/commonbank/list")
                .get(apiCallback);
    }

    @Override
    public void cancelRequests() {
        // Each of the four tags matches exactly one method above, so this stops any bank query
        // still in flight.
        HttpClient.getInstance().cancel("/declare/bank/list");
        HttpClient.getInstance().cancel("/declare/subbranch/list");
        HttpClient.getInstance().cancel("/declare/hotbank/list");
        HttpClient.getInstance().cancel("/declare/commonbank/list");
    }
}
