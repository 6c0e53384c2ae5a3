/*
 * Posts a login ID and password as form parameters to the passport login path and hands the
 * outcome to the caller's ApiCallback; the class keeps no state.
 */
package com.rennelio.duolabaoagent.api.declare;

import com.rennelio.duolabaoagent.api.LoginApi;
import com.rennelio.duolabaoagent.http.HttpClient;
import com.rennelio.duolabaoagent.http.client.builder.DeclareRequest;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends login credentials to the passport endpoint, tagged with its path so the cancel call below
 * reaches it.
 */
public class LoginApiImpl implements LoginApi {
    @Override
    public void login(String loginId, String password, ApiCallback apiCallback) {
        Map<String, String> params = new HashMap<>();
        // Both values are put even when null, since a HashMap accepts null values; nothing here
        // trims or checks them.
        params.put("loginId", loginId);
        params.put("password", password);

        new DeclareRequest().url(DialogUtils.buildUrl("/passport/login")).tag("/passport/login").params(params).post(apiCallback);
    }

    @Override
    public void cancelRequests() {
        HttpClient.getInstance().cancel("/passport/login");
    }
}
