package com.rennelio.duolabaoagent.entity;

/**
 * A shop of the agent, and whether it already has a machine.
 */
public class ShopsInMachine {
    private String shopNum;
    private String shopName;
    private boolean hasMachine;

    public String getShopNum() {
        return shopNum;
    }

    public String getShopName() {
        return shopName;
    }

    public boolean isHasMachine() {
        return hasMachine;
    }
}
