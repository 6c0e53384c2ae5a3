package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * Number of shops per group of days without orders.
 */
public class ShopLastinfo {
    public List<ShopLostList> shopLostList;

    public static class ShopLostList {
        public String section;
        public String shopCount;
        public String minSection;
        /** "以上" for the last, open group. */
        public String maxSection;
    }
}
