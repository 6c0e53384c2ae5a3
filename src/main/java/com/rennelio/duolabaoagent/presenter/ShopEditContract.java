/*
 * Declares adding, updating and loading a shop, and a release call.
 */
package com.rennelio.duolabaoagent.presenter;

public interface ShopEditContract {

    void addShop();

    void updateShop();

    void loadShopInfo();

    void release();
}
