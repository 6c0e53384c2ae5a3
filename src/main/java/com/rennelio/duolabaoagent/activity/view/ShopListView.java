package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ShopListItemInfo;

import java.util.List;

public interface ShopListView extends BaseView {

    /**
     * Shows the shops of the customer returned by getCustomerNum.
     */
    void showShops(List<ShopListItemInfo> shops);

    String getCustomerNum();
}
