/*
 * Declares loading and submitting customer registration info, plus teardown in onDestroy.
 */
package com.rennelio.duolabaoagent.presenter;

public interface CustomerRegisterContract {

    void loadCustomerInfo();

    void submit();

    void onDestroy();
}
