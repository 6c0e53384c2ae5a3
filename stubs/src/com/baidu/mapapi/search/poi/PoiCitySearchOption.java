// Stand-in for the map SDK's search (not served by any registry): a keyword search within a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;

    public PoiCitySearchOption city(String city) { this.city = city; return this; }
    public PoiCitySearchOption keyword(String keyword) { this.keyword = keyword; return this; }
    /** The stand-in answers every hit on one page, so the page number is not used. */
    public PoiCitySearchOption pageNum(int pageNum) { return this; }
}
