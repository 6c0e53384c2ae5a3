package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Merchant kind for the POS base info: code PUBLIC (企业) or PRIVATE (个人).
 */
public class CompanyTypeVO implements Serializable {
    private String code;
    private String value;

    public CompanyTypeVO(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
