package com.rennelio.duolabaoagent.entity;

/**
 * A merchant's POS base info as stored.
 */
public class ShowPosBaseInfo {
    /** "true" when the fields may still be edited. */
    public String canModify;
    public String accountType;
    public String legalPersonName;
    public String legalPersonIdCard;
    public String legalPersonAddress;
    public String smallTicketName;
    public String licenseNum;
}
