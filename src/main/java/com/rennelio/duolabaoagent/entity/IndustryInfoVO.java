/*
 * Reply wrapper holding the industries in its industryList field.
 */
package com.rennelio.duolabaoagent.entity;

import java.util.List;

public class IndustryInfoVO {
    private List<IndustryInfo> industryList;

    public List<IndustryInfo> getIndustryList() {
        return industryList;
    }
}
