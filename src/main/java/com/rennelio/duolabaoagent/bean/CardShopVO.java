package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * One page of shops with their card sales.
 */
public class CardShopVO {
    public List<ShopInfoList> shopInfoList;

    public static class ShopInfoList {
        public String shopName;
        public String count;
        public String amount;
    }
}
