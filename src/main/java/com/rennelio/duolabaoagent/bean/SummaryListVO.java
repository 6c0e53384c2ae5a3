package com.rennelio.duolabaoagent.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Card statistics summary: title and value rows.
 */
public class SummaryListVO implements Serializable {
    public List<SummaryList> summaryList;

    public static class SummaryList implements Serializable {
        public String title;
        public String value;
    }
}
