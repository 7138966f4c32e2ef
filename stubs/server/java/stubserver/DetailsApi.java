// Part of the server stand-in for the app's backend: business details, regular clients, promotions and reviews.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.obj;

class DetailsApi extends Api {

    DetailsApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/Subcategorydetailsfetch_control", this::details);
        server.route("/Removeregular_control", this::toggleRegular);
        server.route("/Item_ios/itemlist", this::itemList);
        server.route("/Item_ios/itemdetails", this::itemDetails);
        server.route("/Review", this::addReview);
        server.route("/Review/allReviews", this::reviews);
    }

    /** The business of catid, every field at the top level; businessTime only when it has hours. */
    private Object details(Req req) {
        Store.Business b = store.business(req.get("catid"));
        if (b == null) {
            return obj("status", "failed", "message", req.say("Business not found", "Attività non trovata"));
        }
        Map<String, Object> answer = obj("status", "success", "message", "",
                "category_id", b.id, "category_name", b.name, "main_category_name", categoryName(b),
                "food_status", b.foodStatus, "address", b.address, "description", b.description, "rating", b.rating,
                "openinghrs", "", "mobile", b.mobile, "weburl", b.weburl,
                "latitude", String.valueOf(b.latitude), "longitude", String.valueOf(b.longitude),
                "businessTimeStatus", b.hours == null ? "No" : "Yes", "cuisine", b.cuisine, "packageStatus", "1",
                "checkpendingstatus", store.regular(req.get("loginid"), b.id) != null ? "1" : "2",
                "picture", covers(b, req), "facebookurl", b.facebookurl,
                "reviewcount", String.valueOf(store.reviews(b.id).size()),
                "twitter_url", b.twitterUrl, "instagram_url", b.instagramUrl);
        if (b.hours != null) {
            answer.put("businessTime", businessTime(b, req));
        }
        return answer;
    }

    /** Makes loginid a regular client of catid, or stops it being one. */
    private Object toggleRegular(Req req) {
        Store.User u = store.user(req.get("loginid"));
        Store.Business b = store.business(req.get("catid"));
        if (u == null || b == null) {
            return obj("status", "failed", "message", req.say("User or business not found", "Utente o attività non trovati"));
        }
        Store.Regular regular = store.regular(u.id, b.id);
        if (regular != null) {
            store.regulars.remove(regular);
            return obj("status", "success", "message", req.say("You are no longer a regular client", "Non sei più un cliente abituale"),
                    "checkpendingstatus", "2");
        }
        regular = new Store.Regular();
        regular.userId = u.id;
        regular.businessId = b.id;
        store.regulars.add(regular);
        return obj("status", "success", "message", req.say("You are now a regular client", "Ora sei un cliente abituale"),
                "checkpendingstatus", "1");
    }

    /** The promotion items of subcat_id, paged; "failed" for an empty page. */
    private Object itemList(Req req) {
        List<Store.Item> items = new ArrayList<>();
        for (Store.Item item : store.items) {
            if (item.businessId.equals(req.get("subcat_id"))) {
                items.add(item);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Item item : page(items, req, 10)) {
            boolean over = expired(item);
            rows.add(obj("item_id", item.id, "item_name", item.name, "item_desc", item.description,
                    "item_price", item.price, "item_image", item.images.isEmpty() ? "" : image(req, item.images.get(0)),
                    "promotion_price", item.promotionPrice, "dateover", over, "promo_over", over,
                    "valid_until", item.validUntil));
        }
        if (rows.isEmpty()) {
            return obj("status", "failed", "message", req.say("No item found", "Nessun elemento trovato"), "details", rows);
        }
        return obj("status", "Success", "message", "", "details", rows);
    }

    private Object itemDetails(Req req) {
        Store.Item item = store.item(req.get("item_id"));
        if (item == null) {
            return obj("status", "failed", "message", req.say("Item not found", "Elemento non trovato"), "details", obj());
        }
        Store.Business b = store.business(item.businessId);
        List<Object> images = new ArrayList<>();
        for (String file : item.images) {
            images.add(image(req, file));
        }
        boolean over = expired(item);
        return obj("status", "Success", "message", "", "details", obj("item_id", item.id, "item_name", item.name,
                "item_price", item.price, "item_desc", item.description, "images", obj("image", images),
                "promotion_price", item.promotionPrice, "valid_until", item.validUntil, "dateover", over, "promo_over", over,
                "twitter_url", b.twitterUrl, "instagram_url", b.instagramUrl, "facebook_url", b.facebookurl));
    }

    /** Multipart: loginid, itemId (the business), review, rate 1..5, reviewedBy. */
    private Object addReview(Req req) {
        Store.User u = store.user(req.get("reviewedBy").isEmpty() ? req.get("loginid") : req.get("reviewedBy"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("User not found", "Utente non trovato"));
        }
        Store.Business b = store.business(req.get("itemId"));
        if (b == null) {
            return obj("status", "failed", "message", req.say("Business not found", "Attività non trovata"));
        }
        int rate = req.num("rate", 0);
        if (rate < 1 || rate > 5) {
            return obj("status", "failed", "message", req.say("Please select a rating", "Seleziona una valutazione"));
        }
        if (req.get("review").isEmpty()) {
            return obj("status", "failed", "message", req.say("Please write a review", "Scrivi una recensione"));
        }
        Store.Review review = store.addReview(b.id, u.id, req.get("review"), String.valueOf(rate));
        store.addNotification(u.id, "review", "", review.id);
        return obj("status", "success", "message", req.say("Review added successfully", "Recensione aggiunta con successo"));
    }

    /** The reviews of itemId, newest first, paged; "failed" when the page is empty. */
    private Object reviews(Req req) {
        List<Object> rows = new ArrayList<>();
        for (Store.Review r : page(store.reviews(req.get("itemId")), req, 5)) {
            Store.User by = store.user(r.userId);
            rows.add(obj("id", r.id, "reviewedby", r.userId, "reviewedbyName", by == null ? "" : by.name,
                    "reviewedbyImage", by == null ? "" : image(req, by.image), "review", r.text, "rating", r.rating,
                    "date", r.date));
        }
        if (rows.isEmpty()) {
            return obj("status", "failed", "status_code", 404, "message", req.say("No review found", "Nessuna recensione trovata"),
                    "details", rows);
        }
        return obj("status", "success", "status_code", 200, "message", "", "details", rows);
    }

    /** True once valid_until is before today. */
    static boolean expired(Store.Item item) {
        try {
            return LocalDate.parse(item.validUntil).isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
