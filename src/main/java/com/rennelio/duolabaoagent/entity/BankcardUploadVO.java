/*
 * Read-only view of the settlement bank card returned after a POS qualification upload; with no
 * setters, its fields come only from parsing the reply.
 */
package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Reply of the POS qualification upload: the settlement bank card stored so far.
 */
public class BankcardUploadVO implements Serializable {
    /**
     * accountType is kept as a raw code string, not as an AccountTypeVO with its label.
     */
    private String accountType;
    private String province;
    private String city;
    private String bankAccountName;
    private String bankAccountNum;
    private String bankName;
    private String bankBranchName;

    public String getAccountType() {
        return accountType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBankAccountNum() {
        return bankAccountNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }
}
