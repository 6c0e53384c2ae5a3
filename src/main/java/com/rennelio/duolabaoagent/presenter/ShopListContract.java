/*
 * Declares loading the shop list, plus a release call.
 */
package com.rennelio.duolabaoagent.presenter;

public interface ShopListContract {

    void loadShopList();

    void release();
}
