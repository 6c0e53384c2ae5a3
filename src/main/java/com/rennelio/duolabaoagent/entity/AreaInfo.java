package com.rennelio.duolabaoagent.entity;

/**
 * A province, city or district.
 */
public class AreaInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
