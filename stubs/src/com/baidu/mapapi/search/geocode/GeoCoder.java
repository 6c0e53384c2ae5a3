// Stand-in for the map SDK's search (not served by any registry): answers from the stand-in place list and delivers each result to the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {}

    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { this.listener = listener; }

    /** The first place of the option's city whose full text holds the address text, or whose name the text holds. */
    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        String query = option.address == null ? "" : option.address.trim();
        for (Places.Place p : Places.all()) {
            String text = p.province + p.city + p.district + p.address + p.name;
            if (!query.isEmpty() && p.inCity(option.city) && (text.contains(query) || query.contains(p.name))) {
                result.error = SearchResult.ERRORNO.NO_ERROR;
                result.address = p.address;
                result.location = p.location;
                break;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() { if (listener != null) listener.onGetGeoCodeResult(result); }
        });
    }

    /** The address of the place nearest to the point; the result keeps the queried point. */
    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        Places.Place p = option.location == null ? null : Places.nearest(option.location);
        if (p != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.province = p.province;
            result.addressDetail.city = p.city;
            result.addressDetail.district = p.district;
            result.address = p.address;
            result.location = option.location;
        }
        handler.post(new Runnable() {
            @Override
            public void run() { if (listener != null) listener.onGetReverseGeoCodeResult(result); }
        });
    }

    /** Results still pending are dropped. */
    public void destroy() { listener = null; }
}
