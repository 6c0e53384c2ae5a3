package com.rennelio.duolabaoagent.entity;

/**
 * A machine bound to a shop.
 */
public class MachineVO {
    private String num;

    public String getNum() {
        return num;
    }
}
