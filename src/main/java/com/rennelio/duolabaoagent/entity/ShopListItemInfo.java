package com.rennelio.duolabaoagent.entity;

/**
 * One declared shop of a merchant.
 */
public class ShopListItemInfo {
    private String shopNum;
    private String shopName;

    public String getShopNum() {
        return shopNum;
    }

    public String getShopName() {
        return shopName;
    }
}
