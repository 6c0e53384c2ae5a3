package com.rennelio.duolabaoagent.bean;

/**
 * The card service fee of a merchant, and its payment once made.
 */
public class CardFeeVO {
    public String shopNum;
    public String openTime;
    public String amount;
    public String payPicUrl;
    public String orderNum;
    public String operateName;
}
