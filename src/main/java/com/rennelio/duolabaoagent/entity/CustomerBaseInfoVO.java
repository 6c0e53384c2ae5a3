/*
 * Read-only copy of a merchant's stored base info; with no setters, its fields are filled only by
 * parsing the reply and stay null when the reply omits them.
 */
package com.rennelio.duolabaoagent.entity;

/**
 * A merchant's base info as stored (/declare/customerinfo/detail).
 */
public class CustomerBaseInfoVO {
    private String fullName;
    private String shortName;
    /**
     * Region and industry are kept as plain strings, not as AreaInfo or IndustryInfo objects.
     */
    private String province;
    private String city;
    private String district;
    private String industry;
    private String linkMan;
    private String linkPhone;

    public String getFullName() {
        return fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }
}
