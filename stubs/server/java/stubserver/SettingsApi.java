// Part of the server stand-in for the app's backend: settings, account deletion, the policy pages and the intro video.
package stubserver;

import static stubserver.StubServer.obj;

class SettingsApi extends Api {

    SettingsApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/Distancesave_control", this::saveDistance);
        server.route("/Language_change", this::changeLanguage);
        server.route("/Login_api_control/update_notificationStatus", this::notificationStatus);
        server.route("/userdelete_control", this::deleteUser);
        server.route("/Privacy_policy_api", req -> policy(req, "privacy", "privacy_policy_content"));
        server.route("/Service_policy_api", req -> policy(req, "service", "service_policy_content"));
        server.route("/video_get", req -> obj("status", "success", "message", "", "video_url", req.base + "/media/intro.mp4"));
    }

    /** The search radius in whole kilometres, as the settings' seek bar gives it. */
    private Object saveDistance(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return notFound(req);
        }
        if (!req.get("distance").matches("[0-9]{1,6}")) {
            return obj("status", "failed", "message", req.say("Please choose a valid distance", "Scegli una distanza valida"));
        }
        u.distance = String.valueOf(Integer.parseInt(req.get("distance")));
        return obj("status", "success", "message", req.say("Distance saved", "Distanza salvata"), "distance", u.distance);
    }

    /** language "1" English, "2" Italian. */
    private Object changeLanguage(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return notFound(req);
        }
        String language = req.get("language");
        if (!language.equals("1") && !language.equals("2")) {
            return obj("status", "failed", "message", "Unknown language");
        }
        u.language = language;
        return obj("status", "success", "message", language.equals("2") ? "Lingua cambiata" : "Language changed", "language", language);
    }

    private Object notificationStatus(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return notFound(req);
        }
        String status = req.get("notificationStatus");
        if (!status.equals("0") && !status.equals("1")) {
            return obj("status", "failed", "message", req.say("Unknown notification status", "Stato delle notifiche sconosciuto"));
        }
        u.notificationStatus = status;
        return obj("status", "success", "message", req.say("Notification status saved", "Stato delle notifiche salvato"),
                "notificationStatus", status);
    }

    private Object deleteUser(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return notFound(req);
        }
        store.users.remove(u);
        store.dropResetCode(u.email);
        return obj("status", "success", "message", req.say("Account deleted", "Account eliminato"));
    }

    /** The page's HTML from the seed: Italian for mode 2, English otherwise. */
    private Object policy(Req req, String page, String key) {
        String html = store.pages.get(page).get(req.italian() ? "it" : "en");
        return obj("status", "success", "message", "", "details", obj(key, html));
    }

    private static Object notFound(Req req) {
        return obj("status", "failed", "message", req.say("User not found", "Utente non trovato"));
    }
}
