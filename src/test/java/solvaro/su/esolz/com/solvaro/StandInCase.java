package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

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

    /** The AsyncTasks that the screens started and that have not yet handed their result to the main looper. */
    private static final AtomicInteger tasksUnderWay = new AtomicInteger();

    @Before
    public void startServer() {
        server = StubServer.start(0);
        AppData.url = server.url();
        AppData.maps_url = server.url();
        // Every AsyncTask is counted from submission until it ends. Tasks run in order on the
        // serial executor, so settled() can tell when none is left.
        AsyncTask.setDefaultExecutor(task -> {
            tasksUnderWay.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    // This runs in finally, so a task that throws is still uncounted.
                    tasksUnderWay.decrementAndGet();
                }
            });
        });
    }

    /** The stand-in stops only once the requests of this test's screens have ended and handed on their answers. */
    @After
    public void stopServer() {
        try {
            waitFor(StandInCase::settled);
        } finally {
            // The server is stopped even when waiting for the screens times out.
            server.stop();
        }
    }

    protected static boolean settled() throws ReflectiveOperationException {
        // An array, so the lambda can count into it.
        int[] volleyRequests = {0};
        // cancelAll's filter is shown each request that has not yet been delivered; it cancels none.
        AppData.getInstance().getRequestQueue().cancelAll(request -> ++volleyRequests[0] < 0);
        // All four conditions must hold in the same pass.
        return tasksUnderWay.get() == 0 && volleyRequests[0] == 0 && noImageDownloads()
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** True when Picasso, if a screen used it, is downloading no image. */
    private static boolean noImageDownloads() throws ReflectiveOperationException {
        // The singleton is null if no screen ever built Picasso.
        Object picasso = field(Picasso.class, null, "singleton");
        if (picasso == null) {
            return true;
        }
        Object dispatcher = field(Picasso.class, picasso, "dispatcher");
        // Reads Picasso's private fields. If a field is missing, getDeclaredField throws and the
        // test fails.
        ThreadPoolExecutor fetches = (ThreadPoolExecutor) field(dispatcher.getClass(), dispatcher, "service");
        return fetches.getActiveCount() == 0 && fetches.getQueue().isEmpty();
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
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
            // Exceptions from the condition fail the test. The AssertionError from fail is an
            // Error, so it passes through unwrapped.
            throw new AssertionError(e);
        }
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Chooses the language as the language screen saves it: "eng" mode 1 or "ita" mode 2. */
    protected static void language(String lang) {
        // Every language except eng gets mode "2".
        prefs("save_lang").edit().putString("lang", lang).putString("mode", lang.equals("eng") ? "1" : "2").commit();
        AppData.language = lang;
    }

    /** Stores a signed-in account of the stand-in the way Login does after it logs in. */
    protected Store.User signIn(String email) {
        // The e-mail must belong to one of the store's users. Otherwise user is null and the next
        // line throws.
        Store.User user = server.store().userByEmail(email);
        prefs("logindetails").edit()
                .putString("user_id", user.id).putString("name", user.name).putString("email", user.email)
                .putString("authtoken", user.authToken).putString("phone", user.phone)
                .putString("address", user.address).putString("devicetoken", "test-device")
                .putString("device_type", "1").putString("notificationStatus", user.notificationStatus)
                .putString("distance", user.distance).putString("facebook_login", "false").commit();
        prefs("guestuser").edit().putBoolean("guestornot", false).commit();
        // Both the saved prefs and the AppData fields are set, so a screen sees the user whichever
        // one it reads.
        AppData.user_id = user.id;
        AppData.name = user.name;
        AppData.email = user.email;
        AppData.phone = user.phone;
        AppData.authtoken = user.authToken;
        AppData.GuestUSER = false;
        return user;
    }
}
