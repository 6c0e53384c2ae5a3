package com.rennelio.duolabaoagent.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant's shops and whether the membership card is opened in each.
 */
public class ShopsInfo {
    public List<Shops> shops;

    public static class Shops implements Serializable {
        public String shopNum;
        public String shopName;
        /** "opened" or "notOpened". */
        public String status;
        public String openTime;
        public String expireTime;
        public String timeLength;
    }
}
