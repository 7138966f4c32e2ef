// Part of the server stand-in for the app's backend: the in-memory store, loaded from seed.json.
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

/**
 * Accounts, businesses and everything hanging off them. The records are plain objects with public
 * fields, as in the seed file; the handlers run one at a time while holding this store's lock, so
 * a test that changes state goes through the synchronized methods below.
 */
public class Store {

    public static class User {
        public String id, email, password, name, phone, address, gender, dateOfBirth, authToken;
        public String deviceToken = "", deviceType = "1", usertype = "1", facebookId = "";
        public String notificationStatus = "1", distance = "100", language = "1", image = "";
        public boolean active, blocked;
    }

    public static class Category {
        public String id, name, foodStatus;
    }

    public static class Business {
        public String id, name, categoryId, foodStatus, picture, address, description, rating;
        public double latitude, longitude;
        public String mobile, weburl, facebookurl, twitterUrl, instagramUrl, cuisine;
        public List<String> covers = new ArrayList<>();
        /** Monday first, seven days of two "HH:MM-HH:MM" slots; null when the business has none. */
        public List<List<String>> hours;
    }

    /** A promotion item of a business. */
    public static class Item {
        public String id, businessId, name, description, price, promotionPrice, validUntil;
        public List<String> images = new ArrayList<>();
    }

    public static class Review {
        public String id, businessId, userId, text, rating, date;
    }

    public static class Appointment {
        /** status: "0" pending, "1" accepted, "2" cancelled. */
        public String id, userId, businessId, date, reason, note, status, created;
    }

    /** type "appointment" points at appointmentId, type "review" at reviewId. */
    public static class Notification {
        public String id, userId, type, appointmentId = "", reviewId = "", created;
    }

    public static class Regular {
        public String userId, businessId;
    }

    public static class Place {
        public String name, address, city;
        public double lat, lng;
    }

    private static class Seed {
        List<User> users;
        List<Category> categories;
        List<Business> businesses;
        List<Item> items;
        List<Review> reviews;
        List<Appointment> appointments;
        List<Notification> notifications;
        List<Regular> regulars;
        Map<String, Map<String, String>> pages;
        List<Place> places;
    }

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final List<User> users;
    final List<Category> categories;
    final List<Business> businesses;
    final List<Item> items;
    final List<Review> reviews;
    final List<Appointment> appointments;
    final List<Notification> notifications;
    final List<Regular> regulars;
    final Map<String, Map<String, String>> pages;
    final List<Place> places;
    private final Map<String, String> resetCodes = new HashMap<>();
    private final Random random = new Random();

    Store(String seedResource) {
        Seed seed;
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(seedResource)) {
            if (in == null) {
                throw new IllegalStateException("seed not on the classpath: " + seedResource);
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            seed = new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = seed.users;
        categories = seed.categories;
        businesses = seed.businesses;
        items = seed.items;
        reviews = seed.reviews;
        appointments = seed.appointments;
        notifications = seed.notifications;
        regulars = seed.regulars;
        pages = seed.pages;
        places = seed.places;
    }

    // ---- for tests (and the handlers) ----

    public synchronized User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users) {
            if (u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    public synchronized void setActive(String email, boolean active) {
        userByEmail(email).active = active;
    }

    public synchronized void setBlocked(String email, boolean blocked) {
        userByEmail(email).blocked = blocked;
    }

    /** The reset code kept for this e-mail (the one printed to the log), or null. */
    public synchronized String resetCode(String email) {
        return resetCodes.get(email.trim().toLowerCase());
    }

    public synchronized Business business(String id) {
        for (Business b : businesses) {
            if (b.id.equals(id)) {
                return b;
            }
        }
        return null;
    }

    /** The reviews of a business, newest first. */
    public synchronized List<Review> reviews(String businessId) {
        List<Review> list = new ArrayList<>();
        for (Review r : reviews) {
            if (r.businessId.equals(businessId)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparing((Review r) -> r.date).thenComparing(r -> Integer.parseInt(r.id)).reversed());
        return list;
    }

    /** The appointments of a user, newest booking first. */
    public synchronized List<Appointment> appointments(String userId) {
        List<Appointment> list = new ArrayList<>();
        for (Appointment a : appointments) {
            if (a.userId.equals(userId)) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparing((Appointment a) -> a.created).thenComparing(a -> Integer.parseInt(a.id)).reversed());
        return list;
    }

    /** The notifications of a user, newest first. */
    public synchronized List<Notification> notifications(String userId) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.userId.equals(userId)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((Notification n) -> n.created).thenComparing(n -> Integer.parseInt(n.id)).reversed());
        return list;
    }

    public synchronized boolean isRegular(String userId, String businessId) {
        return regular(userId, businessId) != null;
    }

    // ---- used by the handlers, which hold the lock ----

    User userByToken(String token) {
        for (User u : users) {
            if (u.authToken.equals(token)) {
                return u;
            }
        }
        return null;
    }

    Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Item item(String id) {
        for (Item i : items) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }

    Appointment appointment(String id) {
        for (Appointment a : appointments) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    Review review(String id) {
        for (Review r : reviews) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    Regular regular(String userId, String businessId) {
        for (Regular r : regulars) {
            if (r.userId.equals(userId) && r.businessId.equals(businessId)) {
                return r;
            }
        }
        return null;
    }

    /** Makes a new account with a fresh id and auth token. */
    User addUser(String email, String password, String name) {
        User u = new User();
        u.id = nextId(users, x -> x.id, 0);
        u.email = email;
        u.password = password;
        u.name = name;
        u.authToken = "tok-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        u.active = true;
        users.add(u);
        return u;
    }

    /** Keeps a new six-digit reset code for the e-mail and returns it. */
    String newResetCode(String email) {
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(email.trim().toLowerCase(), code);
        return code;
    }

    void dropResetCode(String email) {
        resetCodes.remove(email.trim().toLowerCase());
    }

    Review addReview(String businessId, String userId, String text, String rating) {
        Review r = new Review();
        r.id = nextId(reviews, x -> x.id, 0);
        r.businessId = businessId;
        r.userId = userId;
        r.text = text;
        r.rating = rating;
        r.date = now();
        reviews.add(r);
        return r;
    }

    Appointment addAppointment(String userId, String businessId, String date, String reason, String note) {
        Appointment a = new Appointment();
        a.id = nextId(appointments, x -> x.id, 500);
        a.userId = userId;
        a.businessId = businessId;
        a.date = date;
        a.reason = reason;
        a.note = note;
        a.status = "0";
        a.created = now();
        appointments.add(a);
        return a;
    }

    Notification addNotification(String userId, String type, String appointmentId, String reviewId) {
        Notification n = new Notification();
        n.id = nextId(notifications, x -> x.id, 0);
        n.userId = userId;
        n.type = type;
        n.appointmentId = appointmentId;
        n.reviewId = reviewId;
        n.created = now();
        notifications.add(n);
        return n;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** One more than the largest numeric id in the list (at least floor + 1). */
    private static <T> String nextId(List<T> list, Function<T, String> id, int floor) {
        int max = floor;
        for (T o : list) {
            max = Math.max(max, Integer.parseInt(id.apply(o)));
        }
        return String.valueOf(max + 1);
    }
}
