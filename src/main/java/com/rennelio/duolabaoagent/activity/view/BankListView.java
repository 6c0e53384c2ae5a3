/*
 * Declares how a screen receives banks, either as BankInfo entries or as names.
 */
package com.rennelio.duolabaoagent.activity.view;

import com.rennelio.duolabaoagent.entity.BankInfo;

import java.util.List;

public interface BankListView extends BaseView {

    void showBanks(List<BankInfo> banks);

    void showBankNames(List<String> names);
}
