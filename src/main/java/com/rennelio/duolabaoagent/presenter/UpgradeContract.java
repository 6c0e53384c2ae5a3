/*
 * Declares loading a shop id and running the upgrade check.
 */
package com.rennelio.duolabaoagent.presenter;

public interface UpgradeContract {

    void loadShopId();

    void checkUpgrade();
}
