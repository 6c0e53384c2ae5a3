/*
 * Wraps the shops with their machine flags; getShopList returns null until filled.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class ShopsInMachineVO {
    private List<ShopsInMachine> shopList;

    public List<ShopsInMachine> getShopList() {
        return shopList;
    }
}
