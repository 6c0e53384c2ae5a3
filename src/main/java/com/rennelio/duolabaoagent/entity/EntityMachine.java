package com.rennelio.duolabaoagent.entity;

/**
 * A physical machine of a shop and whether it is related to the virtual machine.
 */
public class EntityMachine {
    private String machineNum;
    private String serialNum;
    private boolean relate;

    public String getMachineNum() {
        return machineNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public boolean isRelate() {
        return relate;
    }

    public void setRelate(boolean relate) {
        this.relate = relate;
    }
}
