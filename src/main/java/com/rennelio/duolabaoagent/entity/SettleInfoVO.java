/*
 * A plain holder for one merchant's settlement account (account type, region, bank and branch,
 * holder and number, settled amount) plus two lists of payment platforms; its only logic is a
 * static helper that turns a string list into JSON with Gson.
 */
package com.rennelio.duolabaoagent.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A merchant's settlement account and the payment platforms it opens.
 */
public class SettleInfoVO {
    /**
     * Apart from phone, which is public, these fields are private and most have only getters, so
     * outside code can change just num, ownerNum, haseAttach and the two platform lists.
     */
    private String num;
    private String ownerNum;
    public String phone;
    private String accountType;
    private String accountTypeValue;
    private String province;
    private String city;
    private String bankArea;
    private BankInfo bankInfo;
    private String bankAccountName;
    private String bankAccountNum;
    private String bankName;
    private String bankBranchName;
    private String settleAmount;
    /**
     * Read through getFirst rather than isFirst; defaults to false.
     */
    private boolean first;
    /**
     * Has a setter but no getter in this class.
     */
    private boolean haseAttach;
    /** Platforms chosen on this screen; null until the user picks them. */
    private ArrayList<PayBankInfo> publicInfoVOList;
    /** Platforms as loaded from the server. */
    private ArrayList<PayBankInfo> supportBankVOList;

    /**
     * The list as a JSON array, e.g. ["a","b"], as the save request sends it.
     */
    public static String toJsonString(List<String> list) {
        // A new Gson is made on each call; an empty list gives [] and a null list gives the text
        // null.
        return new Gson().toJson(list);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getOwnerNum() {
        return ownerNum;
    }

    public void setOwnerNum(String ownerNum) {
        this.ownerNum = ownerNum;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountTypeValue() {
        return accountTypeValue;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getBankArea() {
        return bankArea;
    }

    public BankInfo getBankInfo() {
        return bankInfo;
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

    public String getSettleAmount() {
        return settleAmount;
    }

    public boolean getFirst() {
        return first;
    }

    public void setHaseAttach(boolean haseAttach) {
        this.haseAttach = haseAttach;
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes to it show up here.
     */
    public ArrayList<PayBankInfo> getPublicInfoVOList() {
        return publicInfoVOList;
    }

    public void setPublicInfoVOList(ArrayList<PayBankInfo> publicInfoVOList) {
        this.publicInfoVOList = publicInfoVOList;
    }

    public ArrayList<PayBankInfo> getSupportBankVOList() {
        return supportBankVOList;
    }

    public void setSupportBankVOList(ArrayList<PayBankInfo> supportBankVOList) {
        this.supportBankVOList = supportBankVOList;
    }
}
