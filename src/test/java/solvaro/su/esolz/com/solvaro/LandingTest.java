/*
 * Tests of LandingPage's drawer, profile, logout and notification badge, with Mario signed in, the
 * badge count reset and the location set to the Duomo before each test. settle waits until the
 * fragment in R.id.blank shows no visible ProgressBar and, on home, both lists have data. open
 * taps the menu and then an entry, idles the main looper and settles, so each test reads a
 * fragment that already has its answers. Logout tests check the started LoginNewPage, the device
 * token in the store, the toast and the saveLogin preference.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import solvaro.su.esolz.com.solvaro.fragment.AppointmentFrag;
import solvaro.su.esolz.com.solvaro.fragment.CatagoryFrag;
import solvaro.su.esolz.com.solvaro.fragment.NotificationFrag;
import solvaro.su.esolz.com.solvaro.fragment.ProfileFrag;
import solvaro.su.esolz.com.solvaro.fragment.SettingsFrag;
import solvaro.su.esolz.com.solvaro.push.MyFirebaseMessagingService;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen (LandingPage): its drawer, profile, logout and the notification badge. */
public class LandingTest extends StandInCase {

    /**
     * The orange text colour marks the selected drawer entry; the other entries return to
     * Color.BLACK.
     */
    static final int SELECTED = Color.parseColor("#F08E33");

    Store.User mario;

    @Before
    public void signedIn() {
        language("eng");
        mario = signIn("mario.rossi@example.com");
        // badgecount is static and outlives a single test, so it is set to zero before each one.
        AppData.badgecount = 0;
        ListingTest.at(ListingTest.DUOMO_LAT, ListingTest.DUOMO_LNG);
    }

    static LandingPage home() {
        LandingPage page = ListingTest.landing("home");
        settle(page);
        return page;
    }

    /** Waits until the shown fragment has its answers (no spinner; on home, both lists). */
    static void settle(LandingPage page) {
        final Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.blank);
        // Both lists are required only when the shown fragment is the home fragment; any other
        // fragment is settled once no spinner is visible.
        waitFor(() -> !spinning(shown.getView()) && (!(shown instanceof CatagoryFrag)
                || ((ViewGroup) page.findViewById(R.id.recyclerView2)).getChildCount() > 0
                && ((ViewPager) page.findViewById(R.id.vp_best_rated)).getAdapter() != null));
    }

    static boolean spinning(View view) {
        // The match is on the exact class, so a ProgressBar subclass is not counted.
        if (view.getClass() == ProgressBar.class) {
            return view.getVisibility() == View.VISIBLE;
        }
        // Searches depth first and returns true at the first visible bar found; any other kind of
        // view counts as not spinning.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (spinning(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the drawer entry and returns the fragment then shown, once it has its answers. */
    static Fragment open(LandingPage page, int entry) {
        page.findViewById(R.id.menu).performClick();
        page.findViewById(entry).performClick();
        // Idling runs the pending fragment transaction, so the fragment is in R.id.blank before
        // settle looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        settle(page);
        return page.getSupportFragmentManager().findFragmentById(R.id.blank);
    }

    static String text(LandingPage page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static int colour(LandingPage page, int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void drawerEntriesReplaceTheContentAndMarkTheSelectedOne() {
        // Set before home is built, so the counter shows 3 as soon as the page appears.
        AppData.badgecount = 3;
        LandingPage page = home();
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_notificationcounter).getVisibility());
        assertEquals("3", text(page, R.id.text_notificationcounter));
        assertTrue(open(page, R.id.txtpro) instanceof ProfileFrag);
        assertEquals("PROFILE", text(page, R.id.editprofile));
        assertEquals(SELECTED, colour(page, R.id.txtpro));
        // Choosing an entry closes the drawer panel.
        assertEquals(View.GONE, page.findViewById(R.id.paneldrawer).getVisibility());

        assertTrue(open(page, R.id.txtnotification) instanceof NotificationFrag);
        assertEquals("NOTIFICATION", text(page, R.id.editprofile));
        assertEquals(SELECTED, colour(page, R.id.txtnotification));
        // The previously selected entry returns to black once another is chosen.
        assertEquals(Color.BLACK, colour(page, R.id.txtpro));
        assertTrue(open(page, R.id.txtappointmemt) instanceof AppointmentFrag);
        assertEquals(SELECTED, colour(page, R.id.txtappointmemt));
        assertTrue(open(page, R.id.txtseetings) instanceof SettingsFrag);
        assertEquals("SETTINGS", text(page, R.id.editprofile));
        assertTrue(open(page, R.id.txthome) instanceof CatagoryFrag);
        assertEquals(SELECTED, colour(page, R.id.txthome));
        assertEquals(Color.BLACK, colour(page, R.id.txtseetings));
    }

    @Test
    public void aGuestIsAskedToLogInForProfileNotificationsAndSettings() {
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        AppData.badgecount = 3;
        LandingPage page = home();
        // For a guest, the counter stays hidden even with a badge count of 3, and the logout entry
        // reads LOGIN.
        assertEquals(View.GONE, page.findViewById(R.id.text_notificationcounter).getVisibility());
        assertEquals("LOGIN", text(page, R.id.txtlogout));
        for (int entry : new int[] {R.id.txtpro, R.id.txtnotification, R.id.txtseetings}) {
            // Profile, notifications and settings keep home shown and show a login alert;
            // appointments opens for a guest.
            assertTrue(open(page, entry) instanceof CatagoryFrag);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("You have to login first", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(open(page, R.id.txtappointmemt) instanceof AppointmentFrag);
    }

    @Test
    public void profileShowsTheSignedInUsersDetails() {
        LandingPage page = home();
        open(page, R.id.txtpro);
        assertEquals(mario.name, text(page, R.id.txtname));
        assertEquals(mario.name, text(page, R.id.txt_profile_name));
        assertEquals(mario.email, text(page, R.id.txt_profile_email));
        assertEquals(mario.phone, text(page, R.id.txt_profile_phone));
        assertEquals(mario.address, text(page, R.id.txt_profile_address));
        assertEquals("Phone Number", text(page, R.id.tv_profile_phone));
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndOpensTheLogin() {
        // The token is set so that its clearing to "" on logout can be seen in the store.
        mario.deviceToken = "test-device";
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        final LandingPage page = home();
        page.findViewById(R.id.logout).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        assertEquals(LoginNewPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", server.store().user(mario.id).deviceToken);
        assertEquals("Log Out Successfully", ShadowToast.getTextOfLatestToast());
        // Logout removes saveLogin altogether, so the default null is returned.
        assertNull(prefs("loginPrefs").getString("saveLogin", null));
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAndYesLogsOutButNoStays() {
        mario.deviceToken = "test-device";
        final LandingPage page = home();
        page.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to Logout?", shadowOf(dialog).getTitle().toString());
        // The negative button keeps the user on the page and starts nothing.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());

        page.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(LoginNewPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", server.store().user(mario.id).deviceToken);
    }

    @Test
    public void aGuestLeavesForTheLoginWithoutARequest() {
        prefs("guestuser").edit().putBoolean("guestornot", true).commit();
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        LandingPage page = home();
        // With the server stopped, a guest's logout and back press must both go to the login
        // screen without any request.
        server.stop();
        page.findViewById(R.id.logout).performClick();
        assertEquals(LoginNewPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(prefs("loginPrefs").getString("saveLogin", null));

        page = ListingTest.landing("home");
        page.onBackPressed();
        assertEquals(LoginNewPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutOfAnUnknownAccountSaysSoAndStays() {
        prefs("loginPrefs").edit().putString("saveLogin", "A").commit();
        final LandingPage page = home();
        // The id is changed only after home has loaded, so the logout request names an unknown
        // user; the page stays and saveLogin is kept.
        prefs("logindetails").edit().putString("user_id", "999").commit();
        page.findViewById(R.id.logout).performClick();
        waitFor(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("A", prefs("loginPrefs").getString("saveLogin", null));
    }

    @Test
    public void aPushMessageRaisesTheBadge() {
        LandingPage page = home();
        assertEquals(View.GONE, page.findViewById(R.id.text_notificationcounter).getVisibility());
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Each message raises the badge by one, whatever its type, taking it from 0 to 2; the idle
        // lets the counter's update run.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "appointment")));
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("type", "review")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.text_notificationcounter).getVisibility());
        assertEquals("2", text(page, R.id.text_notificationcounter));
    }

    @Test
    public void locationDeniedOnceIsAskedForAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Marking fine location as denied with a rationale due makes home ask for it again on
        // start.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        LandingPage page = home();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
    }
}
