/*
 * Each test signs in an account through the test server and then either changes that account's
 * state or stops the server. It then opens a screen that runs a check and asserts on the resulting
 * screen change, toast, dialog and saved login. waitFor gives the Volley answers time to arrive
 * before any assertion runs.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import solvaro.su.esolz.com.solvaro.volley.AppData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account checks (ActiveStatus, Logout) that the screens make before they load. */
public class AccountChecksTest extends AccountCase {

    /**
     * Waits until a start is recorded, then consumes it with getNextStartedActivity, so a second
     * call would see the following start, not this one.
     */
    private static String nextScreen(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void anAccountMadeInactiveIsSignedOutOnItsNextCheckedScreen() {
        language("eng");
        signIn("mario.rossi@example.com");
        // A saved-login value is stored first so the test can show that the sign-out empties
        // loginPrefs.
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        server.store().setActive("mario.rossi@example.com", false);
        allowLocation();
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, new Intent().putExtra("from", "push")).setup().get();

        assertEquals(LoginNewPage.class.getName(), nextScreen(landing));
        assertEquals("User not found!", toast());
        assertTrue(prefs("loginPrefs").getAll().isEmpty());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void aBlockedAccountIsToldOnTheAppointmentDetails() {
        language("eng");
        signIn("mario.rossi@example.com");
        server.store().setBlocked("mario.rossi@example.com", true);
        AppData.catagory_id = "501";
        Appointment_Details details = Robolectric.buildActivity(Appointment_Details.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("User blocked!! Kindly contact Admin", shadowOf(blocked).getMessage().toString());
        // Starts recorded while the screen loaded are cleared, so the assertion below sees only
        // the start caused by the dialog's button.
        shadowOf(details).clearNextStartedActivities();
        blocked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerThatCannotBeReachedSignsNobodyOut() {
        language("eng");
        signIn("mario.rossi@example.com");
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        server.stop();
        allowLocation();
        LandingPage landing = Robolectric.buildActivity(LandingPage.class, new Intent().putExtra("from", "push")).setup().get();
        // The progress bar going away marks the end of loading. Only after that does it mean
        // something that no screen was started.
        waitFor(() -> landing.findViewById(R.id.pbar).getVisibility() == View.GONE);

        assertNull(shadowOf(landing).getNextStartedActivity());
        assertEquals("A", prefs("loginPrefs").getString("saveLogin", ""));
        assertFalse(landing.isFinishing());
    }
}
