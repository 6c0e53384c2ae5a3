package com.rennelio.duolabaoagent.bean;

import java.util.List;

/**
 * Daily order count and amount over the last days.
 */
public class ThirtyDayInfo {
    public List<StatisticList> statisticList;

    public static class StatisticList {
        public String dateTime;
        public String count;
        public String amount;
    }
}
