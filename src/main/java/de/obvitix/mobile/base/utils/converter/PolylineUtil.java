package de.obvitix.mobile.base.utils.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * The encoded polyline format (precision 5 decimal places): each coordinate is stored as the
 * difference to the previous one, zig-zag encoded in 5-bit chunks offset by 63.
 */
public class PolylineUtil {

    /**
     * @param latLons latitude and longitude alternating: lat0, lon0, lat1, lon1, ...
     */
    public static String encode(double[] latLons) {
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLon = 0;
        for (int i = 0; i + 1 < latLons.length; i += 2) {
            long lat = Math.round(latLons[i] * 1e5);
            long lon = Math.round(latLons[i + 1] * 1e5);
            encodeValue(lat - lastLat, result);
            encodeValue(lon - lastLon, result);
            lastLat = lat;
            lastLon = lon;
        }
        return result.toString();
    }

    private static void encodeValue(long value, StringBuilder result) {
        value = value < 0 ? ~(value << 1) : (value << 1);
        while (value >= 0x20) {
            result.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        result.append((char) (value + 63));
    }

    public static List<LatLng> decode(String encoded) {
        List<LatLng> result = new ArrayList<>();
        int index = 0;
        long lat = 0;
        long lon = 0;
        while (index < encoded.length()) {
            long[] value = new long[2];
            for (int part = 0; part < 2; part++) {
                long shift = 0;
                long chunks = 0;
                int b;
                do {
                    b = encoded.charAt(index++) - 63;
                    chunks |= (long) (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                value[part] = (chunks & 1) != 0 ? ~(chunks >> 1) : (chunks >> 1);
            }
            lat += value[0];
            lon += value[1];
            result.add(new LatLng(lat / 1e5, lon / 1e5));
        }
        return result;
    }
}
