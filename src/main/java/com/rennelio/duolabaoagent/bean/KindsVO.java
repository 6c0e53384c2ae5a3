package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * A merchant's card kinds: the experience discount, the kind type ("1" discount cards, "0" send
 * cards) and the kinds.
 */
public class KindsVO {
    public String expDiscount;
    public String kindType;
    public List<KindVO> kinds;
}
