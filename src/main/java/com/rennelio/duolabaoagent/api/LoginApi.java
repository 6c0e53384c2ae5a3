/*
 * Declares a single login call whose outcome arrives through ApiCallback.
 */
package com.rennelio.duolabaoagent.api;

import com.rennelio.duolabaoagent.http.callback.ApiCallback;

public interface LoginApi extends BaseApi {
    void login(String loginId, String password, ApiCallback callback);
}
