// Part of the server stand-in for the app's backend: booking, appointment history and details, notifications.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.obj;

class AppointmentApi extends Api {

    AppointmentApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/Appointment_api/book_appointment", this::book);
        server.route("/Appointmenthistory_control", this::history);
        server.route("/Appointment_details", this::details);
        server.route("/Notification_api", this::notifications);
    }

    /** A pending appointment for the user of authtoken at businessid, and a notification of it. */
    private Object book(Req req) {
        Store.User u = store.userByToken(req.get("authtoken"));
        if (u == null) {
            return obj("status", "failed", "status_code", "401", "message", req.say("User not found", "Utente non trovato"));
        }
        Store.Business b = store.business(req.get("businessid"));
        if (b == null) {
            return obj("status", "failed", "status_code", "404", "message", req.say("Business not found", "Attività non trovata"));
        }
        String date = req.get("appointment_date");
        try {
            LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return obj("status", "failed", "status_code", "400", "message", req.say("Please choose a date", "Scegli una data"));
        }
        Store.Appointment a = store.addAppointment(u.id, b.id, date, req.get("reason"), req.get("note"));
        store.addNotification(u.id, "appointment", a.id, "");
        return obj("status", "success", "status_code", "200", "message",
                req.say("Appointment booked successfully", "Appuntamento prenotato con successo"), "appointment_id", a.id);
    }

    /**
     * The appointments of authtoken, newest booking first, paged; "failed" for an empty page.
     * "text" is the reason (the note when there is none).
     */
    private Object history(Req req) {
        Store.User u = store.userByToken(req.get("authtoken"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("User not found", "Utente non trovato"));
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Appointment a : page(store.appointments(u.id), req, 10)) {
            Store.Business b = store.business(a.businessId);
            rows.add(obj("appointment_id", a.id, "date", a.date, "main_category_name", categoryName(b),
                    "category_name", b.name, "image", image(req, b.picture), "text", a.reason.isEmpty() ? a.note : a.reason,
                    "business_id", b.id, "status", a.status, "food_status", b.foodStatus));
        }
        if (rows.isEmpty()) {
            return obj("status", "failed", "message", req.say("No appointment found", "Nessun appuntamento trovato"), "details", rows);
        }
        return obj("status", "success", "message", "", "details", rows);
    }

    /**
     * One appointment of authtoken with its business. businessTime is always there (an empty
     * object when the business has no hours), since Appointment_Details reads it before
     * businessTimeStatus and cuisine.
     */
    private Object details(Req req) {
        Store.User u = store.userByToken(req.get("authtoken"));
        Store.Appointment a = store.appointment(req.get("appointment_id"));
        if (u == null || a == null || !a.userId.equals(u.id)) {
            return obj("status", "failed", "message", req.say("Appointment not found", "Appuntamento non trovato"));
        }
        Store.Business b = store.business(a.businessId);
        return obj("status", "success", "message", "", "details", obj("appointment_id", a.id,
                "appointment_date", a.date, "reason", a.reason, "note", a.note, "app_status", a.status,
                "business_id", b.id, "main_category_name", categoryName(b), "food_status", b.foodStatus,
                "categoryname", b.name, "address", b.address, "description", b.description, "rating", b.rating,
                "openinghrs", "", "mobile", b.mobile, "latitude", String.valueOf(b.latitude),
                "longitude", String.valueOf(b.longitude), "picture", covers(b, req),
                "businessTime", b.hours == null ? obj() : businessTime(b, req),
                "businessTimeStatus", b.hours == null ? "No" : "Yes", "cuisine", b.cuisine));
    }

    /** The notifications of loginid, newest first, paged, each with every key the list reads. */
    private Object notifications(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("User not found", "Utente non trovato"));
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Notification n : page(store.notifications(u.id), req, 10)) {
            if (n.type.equals("appointment")) {
                Store.Appointment a = store.appointment(n.appointmentId);
                Store.Business b = store.business(a.businessId);
                rows.add(row(n, b, req, "", "", "", "", a.id, a.date, a.reason, a.note, a.status));
            } else {
                Store.Review r = store.review(n.reviewId);
                Store.Business b = store.business(r.businessId);
                Store.User by = store.user(r.userId);
                rows.add(row(n, b, req, by == null ? "" : by.name, by == null ? "" : image(req, by.image), r.rating, r.text,
                        "", "", "", "", ""));
            }
        }
        if (rows.isEmpty()) {
            return obj("status", "failed", "message", req.say("No notification found", "Nessuna notifica trovata"), "details", rows);
        }
        return obj("status", "success", "message", "", "details", rows);
    }

    private static Object row(Store.Notification n, Store.Business b, Req req, String username, String image,
                              String review, String comment, String appointmentId, String date, String reason,
                              String note, String appStatus) {
        return obj("id", n.id, "date", n.created, "type", n.type, "username", username, "image", image,
                "catgeoryname", b.name, "comment", comment, "categoryimage", image(req, b.picture), "review", review,
                "category_id", b.id, "note", note, "reason", reason, "appointment_date", date,
                "appointment_id", appointmentId, "sub_category_id", "", "sub_category_name", "", "app_status", appStatus);
    }
}
