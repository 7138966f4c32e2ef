package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import solvaro.su.esolz.com.solvaro.volley.AppData;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive the app's screens: a fresh server stand-in per test, with the
 * app's server and maps settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppData.url = server.url();
        AppData.maps_url = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where requests deliver their answers, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the screen");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Chooses the language as the language screen saves it: "eng" mode 1 or "ita" mode 2. */
    protected static void language(String lang) {
        prefs("save_lang").edit().putString("lang", lang).putString("mode", lang.equals("eng") ? "1" : "2").commit();
        AppData.language = lang;
    }

    /** Stores a signed-in account of the stand-in the way Login does after it logs in. */
    protected Store.User signIn(String email) {
        Store.User user = server.store().userByEmail(email);
        prefs("logindetails").edit()
                .putString("user_id", user.id).putString("name", user.name).putString("email", user.email)
                .putString("authtoken", user.authToken).putString("phone", user.phone)
                .putString("address", user.address).putString("devicetoken", "test-device")
                .putString("device_type", "1").putString("notificationStatus", user.notificationStatus)
                .putString("distance", user.distance).putString("facebook_login", "false").commit();
        prefs("guestuser").edit().putBoolean("guestornot", false).commit();
        AppData.user_id = user.id;
        AppData.name = user.name;
        AppData.email = user.email;
        AppData.phone = user.phone;
        AppData.authtoken = user.authToken;
        AppData.GuestUSER = false;
        return user;
    }
}
