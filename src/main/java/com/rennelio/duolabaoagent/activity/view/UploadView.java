package com.rennelio.duolabaoagent.activity.view;

import android.content.Context;

public interface UploadView extends BaseView {

    void showLoginId(String loginId);

    void showPassword(String password);

    void setLoginEnabled(boolean enabled);

    String getLoginId();

    String getPassword();

    /**
     * The context the saved login is read from and stored in.
     */
    Context getContext();

    void onLoggedIn();
}
