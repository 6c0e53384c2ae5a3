package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * One page of shops of a lost-order group, with their sales and contact phones.
 */
public class SectionLastShop {
    public List<ShopStatisticInfoList> shopStatisticInfoList;

    public static class ShopStatisticInfoList {
        public String shopNum;
        public String name;
        public String customerName;
        public String address;
        public String count;
        public String amount;
        public String lastOrderDate;
        /** The assistant's phone, then the owner's. */
        public List<Phone> phone;

        public static class Phone {
            public String introduce;
            public String num;
        }
    }
}
