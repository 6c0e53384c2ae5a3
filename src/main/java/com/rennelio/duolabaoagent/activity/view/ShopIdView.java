package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.ShopId;

public interface ShopIdView extends BaseView {

    void showShopId(ShopId shopId);

    String getVersionName();

    /**
     * Called once a forced update is downloading, to leave the app.
     */
    void closeApp();
}
