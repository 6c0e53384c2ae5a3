/*
 * Serializable down to every nested bean, so the whole result can go into a Bundle as one extra;
 * the four section lists share one element shape through SectionBean.
 */
package com.rennelio.duolabaoagent.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Transfer statistics in four sections; the first element of each section holds its rows.
 */
public class QueryResultInfo implements Serializable {
    public List<TransferGatherVOSectionOneListBean> transferGatherVOSectionOneList;
    public List<TransferGatherVOSectionTwoListBean> transferGatherVOSectionTwoList;
    public List<TransferGatherVOSectionThreeListBean> transferGatherVOSectionThreeList;
    public List<TransferGatherVOSectionFourListBean> transferGatherVOSectionFourList;

    /**
     * Holds the gathered rows every section type shares.
     */
    public static class SectionBean implements Serializable {
        public List<GatherVOListBean> gatherVOList;
    }

    /**
     * The four subclasses add no members and differ only by type, so code handling rows can take
     * any of them as a SectionBean.
     */
    public static class TransferGatherVOSectionOneListBean extends SectionBean {
    }

    public static class TransferGatherVOSectionTwoListBean extends SectionBean {
    }

    public static class TransferGatherVOSectionThreeListBean extends SectionBean {
    }

    public static class TransferGatherVOSectionFourListBean extends SectionBean {
    }

    public static class GatherVOListBean implements Serializable {
        /** "0xRRGGBB". */
        public String color;
        public String title;
        public String value;
    }
}
