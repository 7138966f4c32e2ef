// Part of the server stand-in for the app's backend: the home lists, the category listing and the search.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

class HomeApi extends Api {

    HomeApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/Nearby_company", this::nearby);
        server.route("/Best_rated_company", this::bestRated);
        server.route("/Allcategoryfetch_control", this::search);
        server.route("/Subcategoryfetch_control", this::categoryListing);
    }

    /** Every business, nearest to latitude/longitude first, paged; an empty page past the end. */
    private Object nearby(Req req) {
        List<Store.Business> list = new ArrayList<>(store.businesses);
        sortByDistance(list, req);
        return obj("status", "success", "message", "", "details", rows(page(list, req, 15), req));
    }

    /** Every business, best rating first (nearer first on equal ratings). */
    private Object bestRated(Req req) {
        List<Store.Business> list = new ArrayList<>(store.businesses);
        sortByDistance(list, req);
        list.sort(Comparator.comparingDouble((Store.Business b) -> Double.parseDouble(b.rating)).reversed());
        return obj("status", "success", "message", "", "details", rows(list, req));
    }

    /** Categories (cat_type "1") and businesses (cat_type "0") whose name contains searchTerm. */
    private Object search(Req req) {
        String term = req.get("searchTerm").toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Store.Category c : store.categories) {
            if (c.name.toLowerCase().contains(term)) {
                found.add(obj("category_id", c.id, "category_name", c.name, "main_category_name", c.name,
                        "cat_type", "1", "food_status", c.foodStatus));
            }
        }
        for (Store.Business b : store.businesses) {
            if (b.name.toLowerCase().contains(term)) {
                found.add(obj("category_id", b.id, "category_name", b.name, "main_category_name", categoryName(b),
                        "cat_type", "0", "food_status", b.foodStatus));
            }
        }
        if (found.isEmpty()) {
            return obj("status", "failed", "message", req.say("No result found", "Nessun risultato trovato"));
        }
        return obj("status", "success", "message", "", "details", found);
    }

    /** The businesses of catid, nearest first when a point is given, filtered by searchTerm. */
    private Object categoryListing(Req req) {
        String term = req.get("searchTerm").toLowerCase();
        List<Store.Business> list = new ArrayList<>();
        for (Store.Business b : store.businesses) {
            if (b.categoryId.equals(req.get("catid")) && b.name.toLowerCase().contains(term)) {
                list.add(b);
            }
        }
        if (list.isEmpty()) {
            return obj("status", "failed", "message", req.say("No data found", "Nessun dato trovato"));
        }
        list.sort(Comparator.comparing((Store.Business b) -> b.name));
        sortByDistance(list, req);
        return obj("status", "success", "message", "", "details", rows(list, req));
    }

    /** Sorts nearest first when latitude and longitude are numbers; otherwise leaves the order. */
    private static void sortByDistance(List<Store.Business> list, Req req) {
        Double lat = number(req.get("latitude"));
        Double lng = number(req.get("longitude"));
        if (lat != null && lng != null) {
            list.sort(Comparator.comparingDouble(b -> meters(lat, lng, b.latitude, b.longitude)));
        }
    }

    /** The list rows: category_id is the business's id, category_name its name, distance in metres. */
    private List<Object> rows(List<Store.Business> list, Req req) {
        Double lat = number(req.get("latitude"));
        Double lng = number(req.get("longitude"));
        List<Object> rows = new ArrayList<>();
        for (Store.Business b : list) {
            long distance = lat == null || lng == null ? 0 : Math.round(meters(lat, lng, b.latitude, b.longitude));
            Map<String, Object> row = obj("category_id", b.id, "category_name", b.name, "main_category_name", categoryName(b),
                    "food_status", b.foodStatus, "picture", image(req, b.picture), "address", b.address, "rating", b.rating,
                    "latitude", String.valueOf(b.latitude), "longitude", String.valueOf(b.longitude),
                    "distance", String.valueOf(distance));
            rows.add(row);
        }
        return rows;
    }
}
