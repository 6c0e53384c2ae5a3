package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.AddressVO;
import com.rennelio.duolabaoagent.entity.ShopInfoVO;

/**
 * The getters read the form fields; submitShop tells the shop list that a shop was saved.
 */
public interface ShopInfoView extends BaseView {

    void showShopInfo(ShopInfoVO shop);

    void setShopNum(String shopNum);

    void finishActivity();

    String getShopNum();

    String getShopName();

    String getShopAddress();

    AddressVO getAddress();

    String getPhone();

    String getOneIndustry();

    String getTwoIndustry();

    String getCustomerNum();

    void submitShop();
}
