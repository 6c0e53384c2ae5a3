/*
 * Only public String fields with no behaviour; it carries a group code beside its name, and a city
 * as id, name and pinyin.
 */
package com.rennelio.duolabaoagent.bean;

/**
 * A merchant's membership card basic info as stored.
 */
public class CardBasicinfoDetailVO {
    public String customerName;
    public String linkPhone;
    public String salePoundage;
    public String group;
    public String groupName;
    public String provinceName;
    public String cityName;
    public String cityId;
    public String cityPy;
    public String logo;
    public String remark;
}
