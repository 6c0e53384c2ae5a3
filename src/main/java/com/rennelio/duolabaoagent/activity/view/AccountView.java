/*
 * Declares what a settlement account screen hands its presenter: text values read one by one,
 * three parallel-named lists of strings for payment entries, a number it can both store and
 * return, and two callbacks that show loaded settle info or move on to shop adding.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.SettleInfoVO;

import java.util.ArrayList;

public interface AccountView extends BaseView {

    String getOwnerNum();

    String getSettleOpen();

    String getAccountType();

    String getAccountName();

    String getCardNum();

    String getBankName();

    String getSubBankName();

    boolean needSubBank();

    String getProvince();

    String getCity();

    String getAmount();

    ArrayList<String> getPayNums();

    ArrayList<String> getPayRates();

    ArrayList<String> getPayFlags();

    /**
     * getNum and setNum form a pair, so an implementer keeps the number between calls.
     */
    String getNum();

    void setNum(String num);

    void showSettleInfo(SettleInfoVO settleInfo);

    void goToShopAdd();
}
