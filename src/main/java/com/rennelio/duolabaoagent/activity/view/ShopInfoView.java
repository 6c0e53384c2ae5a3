package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.AddressVO;
import com.rennelio.duolabaoagent.entity.ShopInfoVO;

/**
 * The getters read the form fields, and submitShop sends them.
 */
public interface ShopInfoView extends BaseView {

    void showShopInfo(ShopInfoVO shop);

    void showMessage(String msg);

    void finishActivity();

    String getShopName();

    String getShopPhone();

    String getContactName();

    AddressVO getAddress();

    String getBankName();

    String getBankAccount();

    String getLicenseNo();

    String getOwnerName();

    void submitShop();
}
