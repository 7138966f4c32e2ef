/*
 * Parses a directions JSON answer into drawable paths. For each route it walks legs, then steps,
 * and decodes each step's encoded polyline. It appends every decoded point, in order, to that
 * route's single list of lat/lng string maps.
 */
package solvaro.su.esolz.com.solvaro.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * Turns a directions answer into one list of points per route. Each point is a map with "lat"
 * and "lng"; the routes array itself is kept in AppData.jRoutes.
 */
public class PathJSONParser {

    /**
     * Returns one list per route, in the order of the "routes" array; points from all steps of all
     * legs are concatenated.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        try {
            // Stored in AppData before the loop, so other code sees the routes array even if a
            // later step fails to parse.
            AppData.jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < AppData.jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                JSONArray jLegs = AppData.jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        for (double[] point : decodePoly(polyline)) {
                            HashMap<String, String> hm = new HashMap<String, String>();
                            hm.put("lat", Double.toString(point[0]));
                            hm.put("lng", Double.toString(point[1]));
                            path.add(hm);
                        }
                    }
                }
                // A route is added only once all its steps are decoded. After a JSONException, the
                // routes finished before it are returned and the partly built one is dropped.
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    /** Decodes an encoded polyline: 5-bit chunks, zig-zag signed deltas in 1e-5 degrees. */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<double[]>();
        // lat and lng are running totals, because each encoded pair is a change from the previous
        // point.
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives a 6-bit chunk; bit 0x20 means another chunk
                // follows, and the low 5 bits are added at increasing shifts. For example, "A"
                // gives 2: no continuation, value 2.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zig-zag decoding: an even value v means v/2, an odd one means -(v>>1)-1. So 2
            // becomes +1 and 1 ("@") becomes -1.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Dividing by 1E5 turns the integer totals into degrees. For example, "A?" yields one
            // point at 0.00001, 0.0.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
