package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.bean.ShopLastinfo;

import java.util.List;

/**
 * This view does not extend BaseView, so it has no toast or progress methods.
 */
public interface ShopLostListView {
    void showLostList(List<ShopLastinfo.ShopLostList> list);
    /**
     * Called as a load starts; the list shows the loading dialog.
     */
    void showLoading();
}
