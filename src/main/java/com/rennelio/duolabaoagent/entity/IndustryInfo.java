/*
 * Industry name and number pair, built either by parsing a reply or through the constructor, which
 * takes the name before the number; neither field changes afterwards.
 */
package com.rennelio.duolabaoagent.entity;

/**
 * An industry of the first or second level.
 */
public class IndustryInfo {
    private String industryName;
    private String industryNum;

    public IndustryInfo(String industryName, String industryNum) {
        this.industryName = industryName;
        this.industryNum = industryNum;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIndustryNum() {
        return industryNum;
    }
}
