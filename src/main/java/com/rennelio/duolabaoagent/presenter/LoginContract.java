/*
 * Declares login, cancelling it, loading saved credentials and clearing cache files.
 */
package com.rennelio.duolabaoagent.presenter;

public interface LoginContract {

    void login();

    void cancelLogin();

    void loadSavedCredentials();

    void clearCacheFiles();
}
