/*
 * Android creates this Application before any screen, and onCreate stores it in mInstance.
 * getInstance, getLang and the request helpers therefore work only after onCreate has run. The
 * public static fields are process-wide globals with no locking: screens write them, later screens
 * read them, and they start empty in each new process. The request queue is created lazily on
 * first use and then reused for every request.
 */
package solvaro.su.esolz.com.solvaro.volley;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Patterns;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.setget.SetGetProduct;

/**
 * The application object. It owns the Volley request queue and holds the values the screens
 * share: the signed-in user's details, the selected category and business, the device location
 * and the server's base address, which comes from the string resource server_url.
 */
public class AppData extends Application {

    private static AppData mInstance;
    private RequestQueue mRequestQueue;

    /**
     * url and maps_url stay null until onCreate runs. String concatenation with a null url yields
     * an address that begins with the text "null".
     */
    public static String url;
    public static String maps_url;

    public static String language = "";
    public static String mode;
    public static String devicetoken;
    public static String device_type;

    public static String user_id, usertype, email, name, address, phone, authtoken, userimage,
            main_userimage, notificationStatus, distance, gender, dob;

    public static String fbToken, fbUserID, fbFullName, fbEmail;
    public static boolean GuestUSER;

    public static double lat, lon;
    public static double Lat, Long;
    public static Location location;

    public static String cat_id, cat_name, catagory_id, catagoryname, Cat_type, food_status;
    public static ArrayList<SetGetProduct> arrayList;

    public static JSONObject businessTime;
    public static String Opening_Hours;
    public static JSONArray jRoutes;

    public static int badgecount;

    /**
     * homePage and notificationPage hold "NO" until a setter changes them. The getters return the
     * raw string, so callers compare text, not booleans.
     */
    private static String homePage = "NO";
    private static String notificationPage = "NO";

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        url = getString(R.string.server_url);
        maps_url = getString(R.string.maps_url);
        language = getLang();
    }

    public static synchronized AppData getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on the application context, so it doesn't keep any single screen
        // alive.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** The language saved by the language screens ("eng" or "ita"), or "" before one is chosen. */
    public static String getLang() {
        // Reads the preferences again on each call, so it reflects a language saved after start.
        // The static language field gets this value only once, in onCreate.
        return mInstance.getSharedPreferences("save_lang", Context.MODE_PRIVATE).getString("lang", "");
    }

    public static boolean isEmailValid(String email) {
        // Null or empty input returns false before the pattern is tried. Otherwise the whole
        // string must match Android's email pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void setIsHomePage(String value) {
        homePage = value;
    }

    public static String isHomePage() {
        return homePage;
    }

    public static void setPreferCheckNotification(String value) {
        notificationPage = value;
    }

    public static String isNotificationPage() {
        return notificationPage;
    }

    /** Keeps the push token the sign-in requests send in devicetoken. */
    public static class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

        @Override
        public void onTokenRefresh() {
            // Overwrites the static devicetoken on each refresh. getToken can return null while no
            // token is ready yet.
            devicetoken = FirebaseInstanceId.getInstance().getToken();
        }
    }
}
