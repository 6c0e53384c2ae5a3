/*
 * Pairs a settlement account type code with its label; each factory builds a new instance per
 * call, and equals is not overridden, so compare instances by getCode rather than by reference.
 */
package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * Settlement account type: code PUBLIC (对公) or PRIVATE (对私).
 */
public class AccountTypeVO implements Serializable {
    private String code;
    private String value;

    public AccountTypeVO(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public static AccountTypeVO getPublicTypeVO() {
        return new AccountTypeVO("PUBLIC", "对公");
    }

    public static AccountTypeVO getPrivateTypeVO() {
        return new AccountTypeVO("PRIVATE", "对私");
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
