package com.rennelio.duolabaoagent.bean;

/**
 * A card kind: a discount card (type "1") or a send card (type "0").
 */
public class KindVO {
    public String name;
    public String salesAmount;
    public String cardKindQuota;
    public String discount;
    public String cardKindType;
}
