package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * Number of shops per order amount section.
 */
public class SectionMoneyInfo {
    public List<OrderAmountList> orderAmountList;

    public static class OrderAmountList {
        public String section;
        public String shopCount;
        public String minSection;
        public String maxSection;
    }
}
