/*
 * Wraps a merchant's shop list; getShopList returns null until the list is filled.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class ShopListItemInfoVO {
    private List<ShopListItemInfo> shopList;

    public List<ShopListItemInfo> getShopList() {
        return shopList;
    }
}
