package com.rennelio.duolabaoagent.bean;

/**
 * A city of the card service's area list, with its pinyin.
 */
public class CardAreaCityInfo {
    public String cityId;
    public String cityName;
    public String cityPy;
}
