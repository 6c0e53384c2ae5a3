/*
 * Declares callbacks for one shop's detail with machines, a scan result with a tip, list show and
 * append calls, and a list refresh.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.ShopDetailWithMachinesVO;

import java.util.List;

public interface ShopDetailView extends BaseView {

    void showShopDetail(ShopDetailWithMachinesVO detail);

    void showResult(String scanContent, String tip);

    void showShopList(List<ShopDetailWithMachinesVO> shops);

    void appendShopList(List<ShopDetailWithMachinesVO> shops);

    void refreshList();
}
