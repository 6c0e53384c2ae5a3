// Stand-in for the map SDK's search (not served by any registry): searches the stand-in place list and delivers each result to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {}

    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) { this.listener = listener; }

    /** Places of the option's city whose name or address holds the keyword; none found is RESULT_NOT_FOUND. */
    public void searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        for (Places.Place p : Places.all()) {
            if (!keyword.isEmpty() && p.inCity(option.city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                PoiInfo info = new PoiInfo();
                info.name = p.name;
                info.address = p.address;
                info.location = p.location;
                result.pois.add(info);
            }
        }
        if (!result.pois.isEmpty()) result.error = SearchResult.ERRORNO.NO_ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() { if (listener != null) listener.onGetPoiResult(result); }
        });
    }

    /** Results still pending are dropped. */
    public void destroy() { listener = null; }
}
