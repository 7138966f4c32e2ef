package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** What the appointment, notification and settings tests share: requests made as another client would, and the main screen. */
public abstract class AccountCase extends StandInCase {

    /** Posts a form to the stand-in, outside the app. */
    protected JSONObject post(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments come as key and value pairs. An odd count throws
            // ArrayIndexOutOfBoundsException, which the catch turns into an AssertionError.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // Only values are URL-encoded, so keys must already be form-safe. The first pair
                // gets no leading "&".
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // With output enabled, writing a body turns the request into a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
                // The \A delimiter makes the whole body one token. An empty body makes next()
                // throw.
                return new JSONObject(in.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            // Any failure fails the test, including a reply that is not JSON or an HTTP error
            // status raised by getInputStream.
            throw new AssertionError(e);
        }
    }

    /** Signs in a new account, with no appointments or notifications, and returns its token. */
    protected String newAccount() {
        // The facebook sign-up creates the account from an email and name alone; signIn then
        // fetches its token.
        post("/Signup/facebooksignup", "email", "new.user@example.com", "name", "New User");
        return signIn("new.user@example.com").authToken;
    }

    /** Books at the business for the account of the token, as if from another device; returns the appointment id. */
    protected String book(String token, String businessId, String date) throws Exception {
        return post("/Appointment_api/book_appointment", "authtoken", token, "businessid", businessId,
                "reason", "Checkup", "note", "", "appointment_date", date, "mode", "1").getString("appointment_id");
    }

    /** The main screen as a push opens it, location allowed, once its notification list has loaded. */
    protected static LandingPage landing() {
        allowLocation();
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, new Intent().putExtra("from", "push")).setup().get();
        // Loaded means either the empty notice or at least one row. Waiting for only one of them
        // would hang for an account with no notifications.
        waitFor(() -> landing.findViewById(R.id.no_data).getVisibility() == View.VISIBLE
                || ((ViewGroup) landing.findViewById(R.id.rv_notification)).getChildCount() > 0);
        return landing;
    }

    /** Location allowed, so the main screen does not ask for it. */
    protected static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Opens a drawer entry and returns the view of the section it shows. */
    protected static View open(LandingPage landing, int entry) {
        landing.findViewById(entry).performClick();
        // Runs the queued fragment transaction so that the section's view exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return landing.getSupportFragmentManager().findFragmentById(R.id.blank).getView();
    }

    protected static String toast() {
        // Returns null when no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Opens a drawer entry's section at once, so that an answer still on its way reaches the section left. */
    protected static void switchTo(LandingPage landing, int entry) {
        landing.findViewById(entry).performClick();
        landing.getSupportFragmentManager().executePendingTransactions();
    }
}
