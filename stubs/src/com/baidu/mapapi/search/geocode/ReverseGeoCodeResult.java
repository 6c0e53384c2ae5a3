// Stand-in for the map SDK's search (not served by any registry): the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    AddressComponent addressDetail;
    String address;
    LatLng location;

    public AddressComponent getAddressDetail() { return addressDetail; }
    public String getAddress() { return address; }
    public LatLng getLocation() { return location; }
}
