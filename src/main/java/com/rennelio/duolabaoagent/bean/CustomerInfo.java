package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * One page of merchants with their card sales.
 */
public class CustomerInfo {
    public List<CustomerInfoList> customerInfoList;

    public static class CustomerInfoList {
        public String customerName;
        public String count;
        public String amount;
    }
}
