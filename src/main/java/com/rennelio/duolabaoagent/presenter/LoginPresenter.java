/*
 * Drives the login screen behind UploadView: it checks the entered id and password, calls
 * LoginApi, and on a good response publishes the session in the static AppConfig.session. A
 * session is persisted and onLoggedIn is called only if it passes both the key-pair and user-info
 * checks. The presenter also restores saved credentials into the view and empties the app cache
 * directory. cancelLogin cancels any pending requests on the same LoginApiImpl instance.
 */
package com.rennelio.duolabaoagent.presenter;

import android.text.TextUtils;

import com.rennelio.duolabaoagent.MyApplication;
import com.rennelio.duolabaoagent.activity.view.UploadView;
import com.rennelio.duolabaoagent.api.declare.LoginApiImpl;
import com.rennelio.duolabaoagent.store.PreferenceStore;
import com.rennelio.duolabaoagent.config.AppConfig;
import com.rennelio.duolabaoagent.entity.LoginSessionVO;
import com.rennelio.duolabaoagent.api.LoginApi;
import com.rennelio.duolabaoagent.http.ApiResult;
import com.rennelio.duolabaoagent.http.callback.ApiCallback;
import com.rennelio.duolabaoagent.presenter.LoginContract;
import com.rennelio.duolabaoagent.util.PrefsUtils;
import com.squareup.okhttp.Request;

import java.io.File;

public class LoginPresenter implements LoginContract {

    LoginApi model;
    UploadView view;

    public LoginPresenter(UploadView view){
        this.view = view;
        this.model = new LoginApiImpl();
    }

    @Override
    public void cancelLogin() {
        model.cancelRequests();
    }

    @Override
    public void login() {

        // Both fields are checked before any request is made, so an empty id or password never
        // reaches the network.
        if (TextUtils.isEmpty(view.getLoginId())) {
            view.showError("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(view.getPassword())) {
            view.showError("请输入密码");
            return;
        }

        // onStart disables the button and shows progress, and onFinish undoes both, so the button
        // is re-enabled whether the call succeeds or fails.
        model.login(view.getLoginId(), view.getPassword(), new ApiCallback<LoginSessionVO>() {

            @Override
            public void onStart(Request request) {
                view.setLoginEnabled(false);
                view.showProgress();
            }

            @Override
            public void onFinish() {
                view.hideProgress();
                view.setLoginEnabled(true);
            }

            @Override
            public void onError(Request request, Exception e) {
                view.showError(e.getMessage());
            }

            @Override
            public void onSuccess(Object response) {
                // The callback delivers an untyped Object, so it is cast to the ApiResult type the
                // request was made with.
                ApiResult<LoginSessionVO> result = (ApiResult<LoginSessionVO>) response;
                if (result.isSuccess()) {
                    // The session is assigned, and loginId and userNum written to PrefsUtils,
                    // before the validity checks below. Those values therefore stay stored even
                    // when a check fails. userNum is stored as null when getUserInfo() is null.
                    AppConfig.session = result.getData();
                    String userLoginID = AppConfig.session.getLoginId(); //我们获取的loginId
                    String userUserNum = AppConfig.session.getUserInfo() == null ? null : AppConfig.session.getUserInfo().getUserNum();//我们获取的UserInfo下的UserNum
                    // 我们将loginId保存到PrefsUtils中
                    PrefsUtils.putString(MyApplication.getContext(), "userLoginID", userLoginID);
                    // 我们将userUserNum保存到PrefsUtils中
                    PrefsUtils.putString(MyApplication.getContext(), "userUserNum", userUserNum);
                    // Checks run in order: key pair first, then user info. Only the first failing
                    // check is reported, and nothing reaches PreferenceStore unless both pass.
                    if (!AppConfig.session.isKeyPairValid()) {
                        view.showError("密钥获取失败");
                    } else if (!AppConfig.session.isUserInfoValid()) {
                        view.showError("agentNum Or userAppNum is Null");
                    } else {
                        // The session is saved first, then the id and password read from the view
                        // at this moment, and only after that is the view told the login finished.
                        PreferenceStore.saveSession(view.getContext(), AppConfig.session);
                        // 缓存登录信息
                        PreferenceStore.saveCredentials(view.getContext(),
                                view.getLoginId(), view.getPassword());
                        view.onLoggedIn();
                    }

                } else {
                    view.showError(result.getErrorMsg());
                }
            }

        });
    }

    @Override
    public void loadSavedCredentials() {
        // Values come from PreferenceStore under the keys "loginId" and "loginPassword" and are
        // passed to the view as returned.
        String loginId = readSaved("loginId");
        String password = readSaved("loginPassword");

        view.showLoginId(loginId);
        view.showPassword(password);
    }

    @Override
    public void clearCacheFiles() {

        File cacheDir = new File(AppConfig.cacheDir);
        // listFiles returns null when the path is not a directory or cannot be read, which is why
        // it is checked for null.
        File[] files = cacheDir.listFiles();
        if (files != null)
            for (File f : files) {
                // Only direct children are deleted, and the boolean results are ignored.
                // File.delete fails on a non-empty subdirectory, so such folders remain.
                f.delete();
            }
    }

    private String readSaved(String key) {
        return PreferenceStore.getString(view.getContext(), key);
    }

}
