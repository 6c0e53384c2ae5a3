/*
 * Declares a paged, keyword-filtered load of machine shops and a release call.
 */
package com.rennelio.duolabaoagent.presenter;

public interface MachineShopsContract {

    void loadMachineShops(int page, int pageSize, String agentNum, String userNum, String key);

    void release();
}
