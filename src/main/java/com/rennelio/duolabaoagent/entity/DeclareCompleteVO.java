package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Result of finishing a declaration: its audit status and the merchant's mobile number.
 */
public class DeclareCompleteVO implements Serializable {
    private String declareStatus;
    private String mobile;

    public String getDeclareStatus() {
        return declareStatus;
    }

    public String getMobile() {
        return mobile;
    }
}
