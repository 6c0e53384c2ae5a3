package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.ShopId;

public interface ShopIdView extends BaseView {

    void showShopId(ShopId shopId);

    String getSearchText();

    /**
     * Starts a search using the text returned by getSearchText.
     */
    void onSearch();
}
