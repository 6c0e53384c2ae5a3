/*
 * Wraps the card service's province list as CardAreaInfo elements.
 */
package com.rennelio.duolabaoagent.bean;

import java.util.List;

public class CardAreaVO {
    public List<CardAreaInfo> list;
}
