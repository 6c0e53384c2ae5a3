/*
 * Mutable holder for a picked shop address, filled through its setters; it implements
 * Serializable, so it can be put into an Intent or Bundle extra.
 */
package com.rennelio.duolabaoagent.entity;

import java.io.Serializable;

/**
 * A shop address picked on the map: the street text, its region and its coordinates.
 */
public class AddressVO implements Serializable {
    private String address;
    private String province;
    private String city;
    private String district;
    /**
     * provinceCity is stored apart from province and city; no setter derives it from them, so
     * callers must set it themselves.
     */
    private String provinceCity;
    /**
     * Coordinates are primitive doubles, so an address never given a position reads 0.0 for both
     * instead of null.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvinceCity() {
        return provinceCity;
    }

    public void setProvinceCity(String provinceCity) {
        this.provinceCity = provinceCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
