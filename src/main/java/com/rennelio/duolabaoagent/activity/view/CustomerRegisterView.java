/*
 * Declares a merchant registration screen's form values, two change checks, and the callbacks that
 * fill the form, store numbers handed back, and advance once base info is saved.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.CustomerBaseInfoVO;

public interface CustomerRegisterView extends BaseView {

    String getCustomerNum();

    String getCustomerName();

    String getShortName();

    String getProvince();

    String getCity();

    String getDistrict();

    String getIndustry();

    String getContactName();

    String getContactPhone();

    boolean isCustomerNameChanged();

    boolean isPhoneChanged();

    void showBaseInfo(CustomerBaseInfoVO baseInfo);

    /**
     * Pairs with getCustomerNum, so a number set here is what later reads return.
     */
    void setCustomerNum(String customerNum);

    void setDeclareBankType(String declareBankType);

    void onBaseInfoSaved();

    void goNextStep();
}
