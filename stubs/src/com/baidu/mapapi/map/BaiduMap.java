// Stand-in for the map SDK (not served by any registry): keeps the markers and the map status it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
        boolean onMapPoiClick(MapPoi poi);
    }

    private final List<MarkerOptions> overlays = new ArrayList<>();
    private MapStatus mapStatus;

    BaiduMap() {}

    public void setMyLocationEnabled(boolean enabled) {}
    public void setOnMapClickListener(OnMapClickListener listener) {}
    public void clear() { overlays.clear(); }
    public void addOverlay(MarkerOptions options) { overlays.add(options); }
    public void animateMapStatus(MapStatusUpdate update) { mapStatus = update.status; }

    public List<MarkerOptions> getOverlays() { return overlays; }
    /** Null until a status is applied. */
    public MapStatus getMapStatus() { return mapStatus; }
}
