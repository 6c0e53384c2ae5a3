package com.rennelio.duolabaoagent.bean;

/**
 * A shop opened for the membership card, as sent with the card shops request.
 */
public class ShopVO {
    public String shopNum;
    public String shopName;
    public String openTime;
    public String expireTime;
    public String timeLength;
    /** CARD_OPEN or RENEWAL_FEE. */
    public String type;
}
