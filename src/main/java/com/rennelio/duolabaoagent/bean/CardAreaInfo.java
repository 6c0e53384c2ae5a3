package com.rennelio.duolabaoagent.bean;

/**
 * A province of the card service's area list.
 */
public class CardAreaInfo {
    public String provinceId;
    public String provinceName;
}
