/*
 * A read-only view of a stored shop: its name, two industry levels, phone, address with province,
 * city and district, and map coordinates; it has no setters.
 */
package com.rennelio.duolabaoagent.entity;

/**
 * A declared shop as stored (/declare/shopinfo/detail).
 */
public class ShopInfoVO {
    private String shopName;
    private String oneIndustry;
    private String twoIndustry;
    private String mobilePhone;
    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * The coordinates are primitive doubles, so an absent value reads as 0.0 rather than null, and
     * a missing point looks the same as longitude or latitude zero.
     */
    private double mapLng;
    private double mapLat;

    public String getShopName() {
        return shopName;
    }

    public String getOneIndustry() {
        return oneIndustry;
    }

    public String getTwoIndustry() {
        return twoIndustry;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getAddress() {
        return address;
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

    public double getMapLng() {
        return mapLng;
    }

    public double getMapLat() {
        return mapLat;
    }
}
