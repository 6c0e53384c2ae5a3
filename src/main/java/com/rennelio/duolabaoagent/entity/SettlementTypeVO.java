/*
 * An immutable code and label pair for a POS settlement cycle, with one factory for each of the
 * two cycles.
 */
package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * POS settlement cycle: code T1 (T+1) or D1 (秒到).
 */
public class SettlementTypeVO implements Serializable {
    private String code;
    private String value;

    public SettlementTypeVO(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Each call builds a new instance and equals is not overridden, so compare by getCode, not by
     * reference.
     */
    public static SettlementTypeVO getTVO() {
        return new SettlementTypeVO("T1", "T+1");
    }

    public static SettlementTypeVO getDVO() {
        return new SettlementTypeVO("D1", "秒到");
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
