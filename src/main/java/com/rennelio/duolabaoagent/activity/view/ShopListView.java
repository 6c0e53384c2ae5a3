package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ShopListItemInfo;

import java.util.List;

public interface ShopListView extends BaseView {

    /**
     * Shows the shops found for the keyword returned by getSearchKeyword.
     */
    void showShops(List<ShopListItemInfo> shops);

    String getSearchKeyword();
}
