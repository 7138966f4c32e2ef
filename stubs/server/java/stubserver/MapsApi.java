// Part of the server stand-in for the app's backend: it also stands in for Google's geocoding and directions web services.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.StubServer.obj;

class MapsApi extends Api {

    MapsApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/maps/api/geocode/json", this::geocode);
        server.route("/maps/api/directions/json", this::directions);
    }

    /** The seed's places whose name or address contains "address", in Google's result shape. */
    private Object geocode(Req req) {
        String text = req.get("address").toLowerCase();
        List<Object> results = new ArrayList<>();
        for (Store.Place p : store.places) {
            if (!text.isEmpty() && (p.name.toLowerCase().contains(text) || p.address.toLowerCase().contains(text))) {
                List<Object> components = Arrays.asList(
                        obj("long_name", p.name, "short_name", p.name, "types", Arrays.asList("point_of_interest", "establishment")),
                        obj("long_name", p.address, "short_name", p.address, "types", Arrays.asList("route")),
                        obj("long_name", p.city, "short_name", p.city, "types", Arrays.asList("locality", "political")));
                results.add(obj("address_components", components,
                        "formatted_address", p.name + ", " + p.address + " " + p.city,
                        "geometry", obj("location", obj("lat", p.lat, "lng", p.lng))));
            }
        }
        // An empty address gives ZERO_RESULTS here, while Google's Geocoding API answers
        // INVALID_REQUEST when the address is missing.
        return obj("status", results.isEmpty() ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /**
     * One route from origin to destination ("lat,lng" each): along the origin's parallel to the
     * corner below or above the destination, then along the destination's meridian, each straight
     * run split in two steps.
     */
    private Object directions(Req req) {
        double[] from = point(req.get("origin"));
        double[] to = point(req.get("destination"));
        // Only "lat,lng" pairs are read here, while Google's Directions API also takes addresses
        // and place names as origin and destination.
        if (from == null || to == null) {
            return obj("status", "INVALID_REQUEST", "routes", new ArrayList<>());
        }
        double[] corner = {from[0], to[1]};
        List<double[]> path = Arrays.asList(from, middle(from, corner), corner, middle(corner, to), to);
        List<Object> steps = new ArrayList<>();
        for (int i = 0; i + 1 < path.size(); i++) {
            steps.add(obj("polyline", obj("points", encode(path.subList(i, i + 2)))));
        }
        Object route = obj("overview_polyline", obj("points", encode(path)), "legs", Arrays.asList(obj("steps", steps)));
        return obj("status", "OK", "routes", Arrays.asList(route));
    }

    private static double[] point(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        Double lat = number(parts[0].trim());
        Double lng = number(parts[1].trim());
        return lat == null || lng == null ? null : new double[] {lat, lng};
    }

    private static double[] middle(double[] a, double[] b) {
        return new double[] {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
    }

    /**
     * Google's encoded polyline: each coordinate rounded to 1e-5 degrees, taken as the difference
     * from the previous point, zig-zag signed, cut into 5-bit chunks (low first, 0x20 on all but
     * the last) and each chunk written as the character chunk + 63.
     */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
