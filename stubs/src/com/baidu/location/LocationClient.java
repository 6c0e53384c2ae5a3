// Stand-in for the location SDK (not served by any registry): reports the fix set by the system property stubs.location ("lat,lng,province,city,district,address"; default: the first entry of the stand-in place list).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Delivers one fix on the main thread, then again every scan span (1000 ms or more) until stop(). */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = current();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {}

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation current() {
        String s = System.getProperty("stubs.location");
        if (s == null && !Places.all().isEmpty()) {
            Places.Place p = Places.all().get(0);
            s = p.location.latitude + "," + p.location.longitude + "," + p.province + "," + p.city + ","
                    + p.district + "," + p.address;
        }
        String[] f = (s == null ? "0,0" : s).split(",", -1);
        return new BDLocation(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                new Address(field(f, 2), field(f, 3), field(f, 4), field(f, 5)));
    }

    /** Address parts are left null when missing or when the option did not ask for an address. */
    private String field(String[] f, int i) {
        return option.needAddress && i < f.length && !f[i].trim().isEmpty() ? f[i].trim() : null;
    }
}
