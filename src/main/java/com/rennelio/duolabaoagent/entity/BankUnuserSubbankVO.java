package com.rennelio.duolabaoagent.entity;

import java.util.List;

/**
 * Codes of the banks that are chosen without a branch.
 */
public class BankUnuserSubbankVO {
    private List<String> bankCodes;

    public List<String> getBankCodes() {
        return bankCodes;
    }
}
