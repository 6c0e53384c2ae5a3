package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * Card sales counted per section (range) of amount or number.
 */
public class CardSectionCountInfo {
    public List<CardCountList> cardCountList;

    public static class CardCountList {
        public String section;
        public String count;
        public String minSection;
        /** Null for the last, open section. */
        public String maxSection;
    }
}
