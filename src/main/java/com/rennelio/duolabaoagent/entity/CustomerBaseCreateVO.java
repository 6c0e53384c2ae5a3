package com.rennelio.duolabaoagent.entity;

/**
 * Reply of saving a merchant's base info: its number and the bank it is declared with.
 */
public class CustomerBaseCreateVO {
    public String customerNum;
    public String delcareBankType;
}
