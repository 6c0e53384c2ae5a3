/*
 * Declares key-filtered bank and sub-bank lookups, unfiltered bank listings, and cancel.
 */
package com.rennelio.duolabaoagent.presenter;

public interface BankPresenter {

    void loadBanks(String key);

    void loadSubBanks(String bankCode, String key);

    void loadAllBanks();

    void loadUnusedBankCodes();

    void cancel();
}
