package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen's ways in, the e-mail sign-in and the registration. */
public class SignInTest extends StandInCase {

    @Before
    public void english() {
        language("eng");
        // Set before every test, so a GPS or permission prompt never hides the screen under test.
        quietDevice();
    }

    /** A device with location on and storage allowed, so no GPS or permission prompt gets in the way. */
    static void quietDevice() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean redHint(Activity a, int id) {
        // A red hint is how these screens mark a required field that is empty.
        return ((EditText) a.findViewById(id)).getCurrentHintTextColor() == Color.RED;
    }

    /** Waits for the activity to start another one and returns it. */
    static Intent started(final Activity a) {
        // peek leaves the intent queued; only once it exists is it taken with
        // getNextStartedActivity, which removes it so that a later check starts clean.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static void assertOpensHome(Intent intent) {
        assertOpens(LandingPage.class, intent);
        // Home is LandingPage opened with its "LandingPage" extra set to "home".
        assertEquals("home", intent.getStringExtra("LandingPage"));
    }

    /** Logs in on the Login screen and returns it once its request has been answered. */
    static Activity logIn(String email, String password) {
        final Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_email, email);
        type(login, R.id.et_pass, password);
        click(login, R.id.login);
        // The progress bar is hidden again when the request ends, either way; if a field check
        // stopped the login, the bar never showed and the wait returns at once.
        waitFor(() -> !shown(login, R.id.progress_bar));
        return login;
    }

    @Test
    public void startScreenNeedsBothConsentsBeforeEmailLoginOrRegistration() {
        Activity start = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        // With no box ticked, Google shows the first marker and starts nothing.
        click(start, R.id.google);
        assertTrue(shown(start, R.id.mandetorry1));
        assertNull(shadowOf(start).getNextStartedActivity());

        click(start, R.id.checkBox1);
        // Ticking only the first box moves the marker to the second one.
        click(start, R.id.normal);
        assertFalse(shown(start, R.id.mandetorry1));
        assertTrue(shown(start, R.id.mandetorry2));
        assertNull(shadowOf(start).getNextStartedActivity());

        click(start, R.id.checkBox2);
        click(start, R.id.google);
        assertFalse(shown(start, R.id.mandetorry1) || shown(start, R.id.mandetorry2));
        // With both boxes ticked, Google opens Login and the e-mail button opens Signup.
        assertOpens(Login.class, shadowOf(start).getNextStartedActivity());
        click(start, R.id.normal);
        assertOpens(Signup.class, shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void consentMarkersFollowTheBoxesAndGateFacebookToo() {
        // Starts with no Facebook token, so the check at the end shows that the blocked click made
        // none.
        AccessToken.setCurrentAccessToken(null);
        Activity start = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        click(start, R.id.checkBox2);
        click(start, R.id.fb);
        assertTrue(shown(start, R.id.mandetorry1));
        assertFalse(shown(start, R.id.mandetorry2));

        click(start, R.id.checkBox1);
        // Box 1 is now on and box 2 off again, so the marker returns to the second box.
        click(start, R.id.checkBox2);
        click(start, R.id.normal);
        assertFalse(shown(start, R.id.mandetorry1));
        assertTrue(shown(start, R.id.mandetorry2));

        // Runs pending main-looper work, so a Facebook login started by the clicks would have had
        // time to finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void lookAroundEntersAsGuestAndForgetsThePreviousUser() {
        signIn("mario.rossi@example.com");
        Activity start = Robolectric.buildActivity(LoginNewPage.class).setup().get();
        // Entering as a guest while Mario is signed in blanks his id and e-mail to empty strings
        // instead of removing them.
        click(start, R.id.justwant);

        assertOpensHome(shadowOf(start).getNextStartedActivity());
        assertTrue(prefs("guestuser").getBoolean("guestornot", false));
        assertEquals("", prefs("logindetails").getString("user_id", null));
        assertEquals("", prefs("logindetails").getString("email", null));
    }

    @Test
    public void loginOpensHomeAndLogsInBySelfTheNextTime() {
        Activity login = logIn("mario.rossi@example.com", "mario123");
        assertOpensHome(started(login));
        assertEquals("1", prefs("logindetails").getString("user_id", ""));
        assertEquals("tok-mario-1", prefs("logindetails").getString("authtoken", ""));
        assertFalse(prefs("guestuser").getBoolean("guestornot", true));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.store().userByEmail("mario.rossi@example.com").deviceToken);

        prefs("logindetails").edit().clear().commit();
        Activity again = Robolectric.buildActivity(Login.class).setup().get();
        assertOpensHome(started(again));
        assertEquals("1", prefs("logindetails").getString("user_id", ""));
        assertFalse(server.requests().toString().contains("mario123"));
    }

    @Test
    public void loginFlagsEmptyFieldsAndBadEmailWithoutAsking() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        click(login, R.id.login);
        // With both fields empty, only the e-mail hint turns red and the password is not flagged
        // yet.
        assertTrue(redHint(login, R.id.et_email));
        assertFalse(redHint(login, R.id.et_pass));

        type(login, R.id.et_email, "mario.rossi");
        click(login, R.id.login);
        // A malformed address is reported by a toast, not by the hint.
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_email, "mario.rossi@example.com");
        click(login, R.id.login);
        assertTrue(redHint(login, R.id.et_pass));
        // None of these cases sends a request, as the hidden progress bar shows.
        assertFalse(shown(login, R.id.progress_bar));
    }

    @Test
    public void loginShowsTheServersRefusals() {
        Activity login = logIn("mario.rossi@example.com", "wrong");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // After a wrong password the forgot link stays enabled; for an unknown e-mail it ends up
        // disabled.
        assertTrue(login.findViewById(R.id.rl_forgot).isEnabled());

        logIn("luca.verdi@example.com", "luca123");
        assertEquals("Your account is not active", ShadowToast.getTextOfLatestToast());

        login = logIn("nobody@example.com", "whatever");
        assertEquals("No account uses this e-mail", ShadowToast.getTextOfLatestToast());
        assertFalse(login.findViewById(R.id.rl_forgot).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No login is saved after a refusal, so saveLogin reads empty.
        assertEquals("", prefs("loginPrefs").getString("saveLogin", ""));
    }

    @Test
    public void loginTellsOfAServerError() {
        server.stop();
        assertLoginShowsServerError();
    }

    /** Volley retries a refused (401) request only as the retry policy lets it, then reports it. */
    @Test
    public void loginTellsOfARefusal() {
        server.refuseAll(401);
        assertLoginShowsServerError();
    }

    private static void assertLoginShowsServerError() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_email, "mario.rossi@example.com");
        type(login, R.id.et_pass, "mario123");
        click(login, R.id.login);
        // The alert comes only when the request fails, so the wait runs the looper until then.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("ServerError!!!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Fills in every field, with a fixed phone and address, clicks register and returns without
     * waiting for the answer.
     */
    static Activity register(String name, String email, String password) {
        final Activity signup = Robolectric.buildActivity(Signup.class).setup().get();
        type(signup, R.id.et_name, name);
        type(signup, R.id.et_email, email);
        type(signup, R.id.et_pass, password);
        type(signup, R.id.et_phone, "3391112233");
        type(signup, R.id.et_address, "Via Roma 1, Milano");
        click(signup, R.id.register);
        return signup;
    }

    @Test
    public void signupRegistersAnAccountThatCanLogIn() {
        Activity signup = register("Paolo Galli", "paolo.galli@example.com", "paolo123");
        assertOpens(Login.class, started(signup));
        assertEquals("Registration successful, please log in", ShadowToast.getTextOfLatestToast());

        assertOpensHome(started(logIn("paolo.galli@example.com", "paolo123")));
        assertEquals(server.store().userByEmail("paolo.galli@example.com").id, prefs("logindetails").getString("user_id", ""));
    }

    @Test
    public void signupFlagsAnEmptyFieldAndShowsTheServersRefusal() {
        Activity signup = register("", "paolo.galli@example.com", "paolo123");
        // An empty name is flagged before any request is sent, so the progress bar never shows.
        assertTrue(redHint(signup, R.id.et_name));
        assertFalse(shown(signup, R.id.progress_bar));

        final Activity taken = register("Mario", "mario.rossi@example.com", "other1");
        waitFor(() -> !shown(taken, R.id.progress_bar));
        // The e-mail is already taken: the refusal starts nothing and leaves Mario's stored
        // password unchanged.
        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(taken).getNextStartedActivity());
        assertEquals("mario123", server.store().userByEmail("mario.rossi@example.com").password);
    }

    @Test
    public void offlineScreensAskForAConnectionAndSendNothing() {
        // A null active network makes the device offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.et_email, "mario.rossi@example.com");
        type(login, R.id.et_pass, "mario123");
        click(login, R.id.login);
        assertFalse(shown(login, R.id.progress_bar));

        // Signup and the password-reset code request also stay idle while offline; the latest
        // toast asks for a connection and no account is created.
        Activity[] screens = {register("Paolo Galli", "paolo.galli@example.com", "paolo123"),
                PasswordResetTest.askCode(null, "giulia.bianchi@example.com")};
        for (Activity screen : screens) {
            assertFalse(shown(screen, R.id.progress_bar));
        }
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().userByEmail("paolo.galli@example.com"));
    }
}
