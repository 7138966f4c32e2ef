// Part of the server stand-in for the app's backend: sign-in, registration, password reset and the account checks.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.obj;

class AuthApi extends Api {

    AuthApi(Store store) {
        super(store);
    }

    @Override
    void addTo(StubServer server) {
        server.route("/Login_api_control", this::login);
        server.route("/Fbemail_checking", this::facebookCheck);
        server.route("/Signup/facebooksignup", this::facebookSignup);
        server.route("/Signup/usersignup", this::signup);
        server.route("/Forgotpassword_control", this::forgotPassword);
        server.route("/Verifypassword_control", this::verifyPassword);
        server.route("/Active_status", this::activeStatus);
        server.route("/Block_status", this::blockStatus);
        server.route("/Logout_control", this::logout);
    }

    /** The account as the sign-in answers carry it ("userinfo" / "Details"). */
    static Map<String, Object> userinfo(Store.User u, Req req) {
        return obj("userid", u.id, "usertype", u.usertype, "name", u.name, "email", u.email,
                "address", u.address, "phone", u.phone, "authtoken", u.authToken,
                "device_token", u.deviceToken, "device_type", u.deviceType,
                "userimage", image(req, u.image), "main_userimage", image(req, u.image),
                "notificationStatus", u.notificationStatus, "distance", u.distance,
                "gender", u.gender, "date_of_birth", u.dateOfBirth);
    }

    /** GET: "true" with userinfo, "false" for a wrong password or an inactive account, "failed" for an unknown e-mail. */
    private Object login(Req req) {
        Store.User u = store.userByEmail(req.get("email"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("No account uses this e-mail", "Nessun account usa questa e-mail"));
        }
        if (!u.active) {
            return obj("status", "false", "message", req.say("Your account is not active", "Il tuo account non è attivo"));
        }
        if (req.get("password").isEmpty() || !req.get("password").equals(u.password)) {
            return obj("status", "false", "message", req.say("Wrong password", "Password errata"));
        }
        keepDevice(u, req);
        return obj("status", "true", "message", req.say("Login successful", "Accesso riuscito"), "userinfo", userinfo(u, req));
    }

    /** "success" with Details for an active account, "inactive" for another one, "new" when no account has the e-mail. */
    private Object facebookCheck(Req req) {
        Store.User u = req.get("email").isEmpty() ? null : store.userByEmail(req.get("email"));
        if (u == null) {
            return obj("status", "new", "message", req.say("Please complete your details", "Completa i tuoi dati"));
        }
        if (!u.active) {
            return obj("status", "inactive", "message", req.say("Your account is not active, please contact admin",
                    "Il tuo account non è attivo, contatta l'amministratore"));
        }
        keepDevice(u, req);
        return obj("status", "success", "message", req.say("Login successful", "Accesso riuscito"), "Details", userinfo(u, req));
    }

    private Object facebookSignup(Req req) {
        String email = req.get("email");
        if (email.isEmpty()) {
            return obj("status", "failed", "message", req.say("Your Facebook account gave no e-mail", "Il tuo account Facebook non ha un'e-mail"));
        }
        if (store.userByEmail(email) != null) {
            return obj("status", "failed", "message", taken(req));
        }
        Store.User u = store.addUser(email, "", req.get("name"));
        u.facebookId = req.get("facebook_id");
        u.phone = req.get("phone");
        u.address = req.get("address");
        u.gender = req.get("gender");
        u.dateOfBirth = req.get("date_of_birth");
        if (!req.get("usertype").isEmpty()) {
            u.usertype = req.get("usertype");
        }
        keepDevice(u, req);
        return obj("status", "success", "message", req.say("Registration successful", "Registrazione riuscita"), "userinfo", userinfo(u, req));
    }

    /** Multipart: name, email, password, phone, address, device_token, device_type, mode. */
    private Object signup(Req req) {
        for (String field : new String[] {"name", "email", "password", "phone", "address"}) {
            if (req.get(field).isEmpty()) {
                return obj("status", "failed", "message", req.say("Please fill in every field", "Compila tutti i campi"));
            }
        }
        if (store.userByEmail(req.get("email")) != null) {
            return obj("status", "failed", "message", taken(req));
        }
        Store.User u = store.addUser(req.get("email"), req.get("password"), req.get("name"));
        u.phone = req.get("phone");
        u.address = req.get("address");
        u.gender = "";
        u.dateOfBirth = "";
        keepDevice(u, req);
        return obj("status", "success", "message", req.say("Registration successful, please log in", "Registrazione riuscita, accedi"));
    }

    /** Keeps a reset code for the account's e-mail and prints it, standing in for the e-mail. */
    private Object forgotPassword(Req req) {
        Store.User u = req.get("email").isEmpty() ? null : store.userByEmail(req.get("email"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("No account uses this e-mail", "Nessun account usa questa e-mail"));
        }
        String code = store.newResetCode(u.email);
        System.out.println("[stub-server] Reset code for " + u.email + ": " + code);
        return obj("status", "success", "message", req.say("A verification code has been sent to your e-mail",
                "Un codice di verifica è stato inviato alla tua e-mail"));
    }

    private Object verifyPassword(Req req) {
        Store.User u = req.get("email").isEmpty() ? null : store.userByEmail(req.get("email"));
        String code = u == null ? null : store.resetCode(u.email);
        if (code == null || !code.equals(req.get("code"))) {
            return obj("status", "failed", "message", req.say("Wrong verification code", "Codice di verifica errato"));
        }
        if (req.get("password").isEmpty()) {
            return obj("status", "failed", "message", req.say("Please give a new password", "Inserisci una nuova password"));
        }
        u.password = req.get("password");
        store.dropResetCode(u.email);
        return obj("status", "success", "message", req.say("Password changed successfully", "Password modificata con successo"));
    }

    /**
     * "1" when loginid is an existing active account that is not blocked, otherwise "0"; the app
     * asks /Block_status only after this says "0", to tell a blocked account from a gone one.
     */
    private Object activeStatus(Req req) {
        Store.User u = store.user(req.get("loginid"));
        return obj("status", "success", "active", u != null && u.active && !u.blocked ? "1" : "0");
    }

    private Object blockStatus(Req req) {
        Store.User u = store.user(req.get("loginid"));
        return obj("status", "success", "blocked", u != null && u.blocked ? "1" : "0");
    }

    /** Ends the device's session: the account forgets its device token. */
    private Object logout(Req req) {
        Store.User u = store.user(req.get("loginid"));
        if (u == null) {
            return obj("status", "failed", "message", req.say("User not found", "Utente non trovato"));
        }
        u.deviceToken = "";
        return obj("status", "success", "message", req.say("Logged out successfully", "Disconnessione riuscita"));
    }

    private static void keepDevice(Store.User u, Req req) {
        u.deviceToken = req.get("device_token");
        if (!req.get("device_type").isEmpty()) {
            u.deviceType = req.get("device_type");
        }
    }

    private static String taken(Req req) {
        return req.say("This e-mail is already registered", "Questa e-mail è già registrata");
    }
}
