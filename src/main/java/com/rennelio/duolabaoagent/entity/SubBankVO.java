/*
 * Wraps a list of BankInfo entries; getBankInfo returns null until the field is filled.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class SubBankVO {
    private List<BankInfo> bankInfo;

    public List<BankInfo> getBankInfo() {
        return bankInfo;
    }
}
