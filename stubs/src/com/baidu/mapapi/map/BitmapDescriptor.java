// Stand-in for the map SDK (not served by any registry): a marker image (nothing is drawn).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {}
}
