/*
 * Declares the shared screen callbacks: messages, progress display, agent and user numbers, and
 * closing.
 */
package com.rennelio.duolabaoagent.activity.view;

public interface BaseView {

    void showToast(String text);

    void showError(String error);

    void showProgress();

    void hideProgress();

    String getAgentNum();

    String getUserNum();

    void closePage();
}
