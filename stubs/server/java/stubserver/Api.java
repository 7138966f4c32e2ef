// Part of the server stand-in for the app's backend: what the request handlers share.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Base of the handler groups: the store, picture URLs, paging, distances and opening hours. */
abstract class Api {
    static final String[] DAYS_EN = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    static final String[] DAYS_IT = {"Lunedi", "martedì", "mercoledì", "giovedi", "Venerdì", "Sabato", "Domenica"};

    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void addTo(StubServer server);

    /** The URL the stand-in serves the image file at, or "" for no image. */
    static String image(Req req, String file) {
        return file == null || file.isEmpty() ? "" : req.base + "/images/" + file;
    }

    /** The page ("page" from 1) of at most "limit" rows. */
    static <T> List<T> page(List<T> list, Req req, int defaultLimit) {
        int page = Math.max(1, req.num("page", 1));
        int limit = Math.max(1, req.num("limit", defaultLimit));
        int from = Math.min(list.size(), (page - 1) * limit);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
    }

    /** Great-circle distance in metres. */
    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** A number sent as text, or null when it is empty or not a number. */
    static Double number(String text) {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String categoryName(Store.Business b) {
        Store.Category c = store.category(b.categoryId);
        return c == null ? "" : c.name;
    }

    /** Cover pictures as [{"cover_image": URL}]. */
    static List<Object> covers(Store.Business b, Req req) {
        List<Object> list = new ArrayList<>();
        for (String file : b.covers) {
            list.add(StubServer.obj("cover_image", image(req, file)));
        }
        return list;
    }

    /**
     * Seven days of two {"opening_time","closing_time"} slots, under the English day keys for
     * mode 1 and the Italian ones otherwise (the screens read the English keys only for "eng").
     */
    static Map<String, Object> businessTime(Store.Business b, Req req) {
        String[] days = req.get("mode").equals("1") ? DAYS_EN : DAYS_IT;
        Map<String, Object> week = new LinkedHashMap<>();
        for (int d = 0; d < 7; d++) {
            List<Object> slots = new ArrayList<>();
            for (String slot : b.hours.get(d)) {
                String[] times = slot.split("-");
                slots.add(StubServer.obj("opening_time", times[0], "closing_time", times[1]));
            }
            week.put(days[d], slots);
        }
        return week;
    }
}
