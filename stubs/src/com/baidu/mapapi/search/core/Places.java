// Stand-in only (no such class in the map SDK): the place list that the stand-in geocoder, POI search and location client answer from, read from places.txt in this package on the class path.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {
    public static final class Place {
        public final LatLng location;
        public final String province, city, district, name, address;

        Place(String[] f) {
            location = new LatLng(Double.parseDouble(f[0]), Double.parseDouble(f[1]));
            province = f[2]; city = f[3]; district = f[4]; name = f[5]; address = f[6];
        }

        /** True when a city is given and names this place's city, with or without its trailing 市. */
        public boolean inCity(String query) {
            return query != null && !query.trim().isEmpty() && city.startsWith(query.trim());
        }
    }

    private static List<Place> all;

    private Places() {}

    /** Lines "lat,lng,province,city,district,name,address"; blank lines and lines starting with # are skipped. */
    public static synchronized List<Place> all() {
        if (all != null) return all;
        List<Place> list = new ArrayList<>();
        InputStream in = Places.class.getResourceAsStream("places.txt");
        if (in != null) {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.trim().split("\\s*,\\s*");
                    if (f.length == 7 && !line.trim().startsWith("#")) list.add(new Place(f));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all = Collections.unmodifiableList(list);
    }

    /** The place closest to the point, or null when the list is empty. */
    public static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        double scale = Math.cos(Math.toRadians(point.latitude));
        for (Place p : all()) {
            double dLat = p.location.latitude - point.latitude;
            double dLng = (p.location.longitude - point.longitude) * scale;
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) { bestDistance = d; best = p; }
        }
        return best;
    }
}
