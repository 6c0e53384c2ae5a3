/*
 * Wraps the card service's city list as CardAreaCityInfo elements.
 */
package com.rennelio.duolabaoagent.bean;

import java.util.List;

public class CardAreaCityVO {
    public List<CardAreaCityInfo> list;
}
