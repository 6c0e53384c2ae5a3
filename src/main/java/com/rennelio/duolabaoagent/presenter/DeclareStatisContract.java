/*
 * Declares loading the declare statistics, plus teardown in onDestroy.
 */
package com.rennelio.duolabaoagent.presenter;

public interface DeclareStatisContract {

    void loadStatis();

    void onDestroy();
}
