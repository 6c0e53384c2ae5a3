/*
 * Declares loading and submitting a settlement account, and cancelling the work.
 */
package com.rennelio.duolabaoagent.presenter;

public interface AccountContract {

    void loadSettleInfo();

    void submitAccount();

    void cancel();
}
