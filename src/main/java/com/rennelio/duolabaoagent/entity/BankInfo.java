package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * A bank or one of its branches.
 */
public class BankInfo implements Serializable {
    private String bankCode;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }
}
