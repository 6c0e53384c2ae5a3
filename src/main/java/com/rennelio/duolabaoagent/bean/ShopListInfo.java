package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * One page of shops of an amount section, with their sales and contact phones.
 */
public class ShopListInfo {
    public List<ShopStatisticInfoList> shopStatisticInfoList;

    public static class ShopStatisticInfoList {
        public String shopNum;
        public String name;
        public String customerName;
        public String address;
        public String count;
        public String amount;
        /** The assistant's phone, then the owner's. */
        public List<Phone> phone;

        public static class Phone {
            public String introduce;
            public String num;
        }
    }
}
