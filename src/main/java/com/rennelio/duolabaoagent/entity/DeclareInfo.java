package com.rennelio.duolabaoagent.entity;

/**
 * One merchant declaration of a list: the merchant, its status and the audit opinion.
 */
public class DeclareInfo {
    private String customerNum;
    private String customerShortName;
    private String declareStatus;
    private String auditOpinion;
    /** Local result of a failed submit, shown on an INIT row; not sent by the server. */
    public String errorMsg;
    public boolean declareSuccess;

    public String getCustomerNum() {
        return customerNum;
    }

    public String getCustomerShortName() {
        return customerShortName;
    }

    public String getDeclareStatus() {
        return declareStatus;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }
}
