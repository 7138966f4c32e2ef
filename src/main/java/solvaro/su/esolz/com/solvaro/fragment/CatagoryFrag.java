/*
 * Builds the home screen: on each resume it stores the device location in AppData, sets the labels
 * for the saved language and, while online, loads best-rated companies into a ViewPager and the
 * first page of nearby companies into a vertical list, after an account check for signed-in users.
 * Tapping rl1 opens a search overlay, and its trimmed text is posted to the category search
 * endpoint once it passes two characters or when the keyboard's search action is pressed. Each of
 * three AsyncTask inner classes posts with OkHttp and parses JSON in doInBackground, then updates
 * views in onPostExecute on the main thread. page_no and allcompnyadapter are shared between
 * onResume, which resets them, and NearbyCompany, which either creates the adapter or appends to
 * it. For signed-in users, onStart, onResume, onPause, onStop and onDestroy set AppData's
 * home-page flag to "YES" or "NO".
 */
package solvaro.su.esolz.com.solvaro.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.AllCompanyAdapter;
import solvaro.su.esolz.com.solvaro.Adapter.BestRatedAdapter;
import solvaro.su.esolz.com.solvaro.Adapter.Catagory_Adapter;
import solvaro.su.esolz.com.solvaro.GPSTracker;
import solvaro.su.esolz.com.solvaro.Login;
import solvaro.su.esolz.com.solvaro.LoginNewPage;
import solvaro.su.esolz.com.solvaro.R;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.AllCompanySetGet;
import solvaro.su.esolz.com.solvaro.setget.BestRatedCompanySetGet;
import solvaro.su.esolz.com.solvaro.setget.CatagorySetGet;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

/**
 * Home fragment showing nearby and best rated companies, with a category search.
 */
public class CatagoryFrag extends Fragment implements LocationListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    FragmentManager fragmentManager;
    RelativeLayout Layout_Search, Button_Back, logout;
    EditText SearchText;
    TextView canceltxt, tv_search;
    /**
     * Trimmed text of the search box, written by the TextWatcher and by the editor action and read
     * by Searchproduct in both onPreExecute and doInBackground.
     */
    String search_string = "";
    boolean first_time = false;
    /**
     * Category search results. Each successful search rebuilds this list, and typing fewer than
     * three characters replaces it with an empty one.
     */
    ArrayList<CatagorySetGet> activitySetGetsLinkedList;
    Catagory_Adapter activityadapter;
    /**
     * sharedPreferences is "logindetails" (user_id, devicetoken, lat, lon), sharedPreferences2 is
     * "save_lang" (lang, mode) and shreadprefgust is "guestuser", whose boolean "guestornot"
     * defaults to false, which means a signed-in user.
     */
    SharedPreferences sharedPreferences, sharedPreferences2, shreadprefgust;
    AlphaAnimation fadeIn;
    AlphaAnimation fadeOut;
    /**
     * animation fades the search overlay in and animation1 fades it out, each over 1000 ms.
     */
    AnimationSet animation, animation1;
    boolean isSearch = false;
    RelativeLayout Button_NotificationCounter;
    TextView text_notificationcounter;
    ConnectionDetector cd;
    RelativeLayout rl1;
    ArrayList<BestRatedCompanySetGet> bestRatedCompanySetGetArrayList;
    RecyclerView recyclerView2;
    ArrayList<AllCompanySetGet> allCompanySetGetArrayList;
    AllCompanyAdapter allcompnyadapter;
    /**
     * Page number sent to Nearby_company. It is public, and onResume resets it to 1 whenever it
     * reloads the lists while online.
     */
    public int page_no = 1;
    ProgressBar pBar;
    ImageView cur_location;
    SharedPreferences.Editor editor2, guestusereditor;
    /**
     * Page size, sent as the "limit" form field alongside page_no.
     */
    String limit = "15";
    TextView nodata;


    RecyclerView recyclerView;
    ViewPager vp_best_rated;
    GPSTracker gps;
    /**
     * Read from "logindetails" with a default of 0. The requests in this class send AppData.lat
     * and AppData.lon instead.
     */
    float lat;
    float lon;

    LatoBoldTextView txt1, txt2;

    LinearLayoutManager layoutManager, layoutManager2;

    String data;

    /**
     * Stays true except while a keyboard-triggered search is pending. Only when it is false does a
     * failed search show the server's message, and that toast sets it back to true, so searches
     * started by typing fail without a toast.
     */
    boolean directsearch = true;

    /**
     * Set by the provider callbacks below.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;

    /**
     * Looks up rl_notification, text_notificationcounter, logout and cur_location in the host
     * activity rather than in this fragment's layout, so the activity's layout must contain them,
     * or the casts and later calls fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_catagory, container, false);

        // onResume replaces this tracker, and that new instance is the one whose coordinates are
        // used.
        gps = new GPSTracker(getActivity());
        sharedPreferences2 = getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        shreadprefgust = getActivity().getSharedPreferences("guestuser", Context.MODE_PRIVATE);


        Button_NotificationCounter = (RelativeLayout) getActivity().findViewById(R.id.rl_notification);
        text_notificationcounter = (TextView) getActivity().findViewById(R.id.text_notificationcounter);
        rl1 = (RelativeLayout) v.findViewById(R.id.rl1);

        cd = new ConnectionDetector(getActivity());
        Layout_Search = (RelativeLayout) v.findViewById(R.id.Layout_Search);
        // Kept invisible until rl1 is tapped.
        Layout_Search.setVisibility(View.INVISIBLE);
        SearchText = (EditText) v.findViewById(R.id.inputSearch);
        canceltxt = (TextView) v.findViewById(R.id.canceltxt);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        logout = (RelativeLayout) getActivity().findViewById(R.id.logout);
        txt1 = (LatoBoldTextView) v.findViewById(R.id.txt1);
        txt2 = (LatoBoldTextView) v.findViewById(R.id.txt2);

        SearchText.requestFocus();

        sharedPreferences = getActivity().getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        // A value of 0 means nothing was stored under that key.
        lat = sharedPreferences.getFloat("lat", 0);
        lon = sharedPreferences.getFloat("lon", 0);

        // Fragment management
        fragmentManager = getActivity().getSupportFragmentManager();

        // RecyclerView
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        // Results list for the category search. Its layout manager is set only when a search
        // result arrives, in Searchproduct.onPostExecute.
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        recyclerView2 = (RecyclerView) v.findViewById(R.id.recyclerView2);
        layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView2.setLayoutManager(layoutManager2);
        // Nested scrolling is turned off for the nearby list.
        recyclerView2.setNestedScrollingEnabled(false);

        vp_best_rated = (ViewPager) v.findViewById(R.id.vp_best_rated);

        // Hidden until a search succeeds.
        recyclerView.setVisibility(View.INVISIBLE);

        // ProgressBar
        pBar = (ProgressBar) v.findViewById(R.id.pBar);
        // Each AsyncTask below shows the bar in onPreExecute and hides it in onPostExecute.
        pBar.setVisibility(View.GONE);

        // Animation
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        // With false, each child animation keeps its own interpolator instead of sharing the
        // set's.
        animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);

        animation1 = new AnimationSet(false);
        animation1.addAnimation(fadeOut);

        cur_location = (ImageView) getActivity().findViewById(R.id.cur_location);
        // The activity's current-location button is hidden while this fragment is in place.
        cur_location.setVisibility(View.GONE);

        vp_best_rated.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens the search overlay: it sets the prompt for "eng" or "ita" (any other language
        // keeps the layout's text), shows the overlay with a fade-in and focuses the box.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppData.language.equals("eng")) {
                    tv_search.setText("What are you searching for?");
                    SearchText.setHint("What are you searching for?");
                }else if (AppData.language.equals("ita")) {
                    tv_search.setText("Cosa stai cercando?");
                    SearchText.setHint("Cosa stai cercando?");
                }

                Layout_Search.setVisibility(View.VISIBLE);
                Layout_Search.startAnimation(animation);

                SearchText.requestFocus();

                // The keyboard is requested only when some view in the activity holds focus.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(SearchText, 0);

                }

            }
        });

        // Closes the search: it hides the keyboard and the overlay, empties the box and brings
        // back the nearby list, the best-rated pager and both headings.
        canceltxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppData.language.equals("eng")) {
                    tv_search.setText("What are you searching for?");
                }else if (AppData.language.equals("ita")) {
                    tv_search.setText("Cosa stai cercando?");
                }

                View view1 = getActivity().getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                Layout_Search.setVisibility(View.GONE);
                Layout_Search.startAnimation(animation1);

                // Emptying the text fires afterTextChanged with an empty string, whose branch
                // hides the overlay and the keyboard a second time.
                SearchText.setText("");

                isSearch = false;
                recyclerView2.setVisibility(View.VISIBLE);
                vp_best_rated.setVisibility(View.VISIBLE);
                txt1.setVisibility(View.VISIBLE);
                txt2.setVisibility(View.VISIBLE);


                recyclerView.setVisibility(View.INVISIBLE);

            }
        });

        SearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action is handled. It returns true to consume the
                // event, and any other action returns false so default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (cd.isConnectingToInternet()) {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                        // Trimmed, so a box holding only spaces counts as empty.
                        search_string = SearchText.getText().toString().trim();

                        // Signed-in users are checked with ActiveStatus first, and the search runs
                        // only inside its callback. Guests search at once in the branch below.
                        if (!shreadprefgust.getBoolean("guestornot", false)) {
                            new ActiveStatus().check(new CallInter() {
                                @Override
                                public void Callback(boolean callbackstatus) {

                                    Log.d("Active status", ":::" + callbackstatus);

                                    // The answer can arrive after the fragment is detached, when
                                    // there is no activity to search or log out from.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    if (callbackstatus) {
                                        // Clearing directsearch before the search lets a failed
                                        // result show the server's message.
                                        if (search_string.length() > 0) {
                                            directsearch = false;
                                            new Searchproduct().execute();
                                        } else {
                                            // The default " " never equals "eng", so any language
                                            // other than English gets the Italian toast here.
                                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                                Toast.makeText(getActivity(), "Please enter some character", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getActivity(), "Inserisci almeno un carattere", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        // A false status signs the user out: after the toast, the
                                        // "loginPrefs" file is cleared, Login is started, and
                                        // finishAffinity closes every activity in the task so Back
                                        // cannot return here.
                                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                            Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                            Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }

                                        // Only "loginPrefs" is cleared. "logindetails", which
                                        // supplies user_id and devicetoken, is left as is.
                                        editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();

                                        Intent i = new Intent(getActivity(), Login.class);
                                        startActivity(i);
                                        getActivity().finishAffinity();
                                    }
                                }
                            });
                        } else if (shreadprefgust.getBoolean("guestornot", false)) {
                            if (search_string.length() > 0) {
                                directsearch = false;
                                new Searchproduct().execute();
                            } else {
                                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                    Toast.makeText(getActivity(), "Please enter some character", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "Inserisci almeno un carattere", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } else {
                        // Unlike the toasts above, this one needs "lang" to be exactly "ita" to
                        // show the Italian text, so other values show nothing.
                        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                            Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        SearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged only refreshes search_string and warns when offline, which it does
                // on every keystroke. Searching is left to afterTextChanged.
                Log.d("Block1::::::", "ONTEXTCHANGEDISCALLED");
                search_string = SearchText.getText().toString().trim();

                Log.d("GUEST::::::", String.valueOf(shreadprefgust.getBoolean("guestornot", false)));
                Log.d("TEXT", search_string);

                if (!cd.isConnectingToInternet()) {
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("Block12::::::", "beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("Block123::::::", "afterTextChanged");
                search_string = SearchText.getText().toString().trim();

                // Every change that leaves more than two characters starts a new Searchproduct
                // with directsearch unchanged. Typing "pizza" starts searches at "piz", "pizz" and
                // "pizza".
                if (search_string.length() > 2) {
                    new Searchproduct().execute();
                } else if (search_string.length() == 1 || search_string.length() == 2) {
                    activitySetGetsLinkedList = new ArrayList<CatagorySetGet>();
                    activitySetGetsLinkedList.clear();
                    recyclerView.setVisibility(View.INVISIBLE);
                    vp_best_rated.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.VISIBLE);
                    txt1.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);
                } else if (search_string.length() == 0) {
                    activitySetGetsLinkedList = new ArrayList<CatagorySetGet>();
                    activitySetGetsLinkedList.clear();
                    recyclerView.setVisibility(View.INVISIBLE);
                    vp_best_rated.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.VISIBLE);
                    txt1.setVisibility(View.VISIBLE);
                    txt2.setVisibility(View.VISIBLE);

                    Layout_Search.setVisibility(View.GONE);
                    Layout_Search.startAnimation(animation1);

                    View view = getActivity().getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        });

        return v;
    }

    /**
     * Refreshes the location, the badge, the labels and both company lists each time the fragment
     * comes to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The coordinates stored here are the ones that all three requests send.
        gps = new GPSTracker(getActivity());
        AppData.lat = gps.getLatitude(); // getting latitude
        AppData.lon = gps.getLongitude(); // getting longitude

        Log.d("LAT_LONG", AppData.lat + " " + AppData.lon);

        // With both providers off, the tracker's settings dialog is shown. The AppData coordinates
        // are not read again after getLocation, so they keep the values read above.
        if (!gps.isGPSEnabled && !gps.isNetworkEnabled) {

            gps.showSettingsAlert();

            gps.getLocation();
            Log.d("GPSENABLED", "GPS IS NOT ENABLED");
        }

        sharedPreferences2 = getActivity().getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        shreadprefgust = getActivity().getSharedPreferences("guestuser", Context.MODE_PRIVATE);

        // Guests get neither the home-page flag nor the badge. A count above 0 is shown as its
        // number, 0 hides the badge, and a negative count leaves it unchanged.
        if (!shreadprefgust.getBoolean("guestornot", false)) {
            AppData.setIsHomePage("YES");

            Log.d("badgecount::::::::", String.valueOf(AppData.badgecount));

            if (AppData.badgecount > 0) {
                text_notificationcounter.setVisibility(View.VISIBLE);
                text_notificationcounter.setText(String.valueOf(AppData.badgecount));
            } else if (AppData.badgecount == 0) {
                text_notificationcounter.setVisibility(View.GONE);
            }
        }


        // Defaults to "" here and to " " elsewhere. Neither equals "eng" or "ita", so with no
        // saved language the labels keep their layout text.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::", "" + AppData.language);

        if (AppData.language.equals("eng")) {

            canceltxt.setText("Cancel");
            tv_search.setText("What are you searching for?");
            txt1.setText("NEAR BY COMPANIES");
            txt2.setText("BEST RATED COMPANIES");

        } else if (AppData.language.equals("ita")) {

            canceltxt.setText("Annulla");
            tv_search.setText("Cosa stai cercando?");
            txt1.setText("Vicino alle aziende");
            txt2.setText("LE MIGLIORI AZIENDE");

        }


        cd = new ConnectionDetector(getActivity());
        if (cd.isConnectingToInternet()) {

            // Both adapters are dropped here and the nearby list starts again from its first page,
            // so each resume shows it afresh.
            activityadapter = null;
            allcompnyadapter = null;
            page_no = 1;
            // The bar is shown before the account check, and the tasks started in the callback
            // hide it again when they finish.
            pBar.setVisibility(View.VISIBLE);
            if (!shreadprefgust.getBoolean("guestornot", false)) {

                // These AppData values are copied before the check, with " " for a missing key.
                AppData.user_id = sharedPreferences.getString("user_id", " ");
                AppData.devicetoken = sharedPreferences.getString("devicetoken", " ");
                AppData.mode = sharedPreferences2.getString("mode", " ");
                // The callback can arrive after the fragment is detached. Both branches then do
                // nothing, because each needs getActivity() to be non-null.
                new ActiveStatus().check(new CallInter() {
                    @Override
                    public void Callback(boolean callbackstatus) {
                        Log.d("Active_status", ":::" + callbackstatus);

                        if (callbackstatus) {
                            if (getActivity() != null) {
                                // page_no was just reset to 1 and allcompnyadapter set to null, so
                                // the nearby task builds a new adapter from page 1.
                                new TopRatedCompanyAsync().execute();
                                allCompany();
                            }
                        } else if (getActivity() != null) {
                            if (AppData.language.equals("eng")) {
                                Toast.makeText(getActivity(), "User not found!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }

                            // Same sign-out as the search rejection, except that it opens
                            // LoginNewPage instead of Login.
                            editor2 = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();

                            Intent i = new Intent(getActivity(), LoginNewPage.class);
                            startActivity(i);
                            getActivity().finishAffinity();
                        }
                    }
                });
            } else if (shreadprefgust.getBoolean("guestornot", false)) {
                new TopRatedCompanyAsync().execute();
                allCompany();

            }
        } else {
            // Any language other than "eng", including none, gets the Italian toast.
            if (AppData.language.equals("eng")) {
                Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only logs. The location this screen uses comes from GPSTracker in onResume.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("BLOCK::::::", "1");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("BLOCK::::::", "4");
    }

    /**
     * Marks both providers available whichever provider string arrives. onResume replaces gps with
     * a new instance, so the writes to gps last only until then.
     */
    @Override
    public void onProviderEnabled(String s) {
        Log.d("BLOCK::::::", "31");
        Log.d("BLOCK::::::", "3");

        isGPSEnabled = true;
        isNetworkEnabled = true;

        gps.isGPSEnabled = true;
        gps.isNetworkEnabled = true;
    }

    /**
     * Marks both providers unavailable whichever one was turned off, with the same limit as above
     * on the writes to gps.
     */
    @Override
    public void onProviderDisabled(String s) {
        Log.d("BLOCK::::::", "2");

        isGPSEnabled = false;
        isNetworkEnabled = false;

        gps.isGPSEnabled = false;
        gps.isNetworkEnabled = false;
    }

    /**
     * Posts a url-encoded form to Allcategoryfetch_control with searchTerm, latitude, longitude,
     * mode and devicetoken, plus loginid, which is empty for guests. doInBackground keeps the
     * parsed JSON, and onPostExecute turns its "details" into CatagorySetGet rows in a new adapter
     * each time.
     */
    public class Searchproduct extends AsyncTask<Void, Void, Void> {

        /**
         * status stays null when the request or parsing fails. status.equals then throws inside
         * onPostExecute's try, the catch logs it and the screen stays as it was, apart from the
         * hidden progress bar.
         */
        String status = null, msg;
        JSONArray arr;
        String url = null, result;
        JSONObject res, jobject;

        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;

        RequestBody body;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.d("search_string", search_string);

            pBar.setVisibility(View.VISIBLE);

            try {
                // Log only. URLEncoder with "UTF-8" does not throw in practice, because every Java
                // platform supports that charset.
                Log.d("Body::::::", "loginid=" + sharedPreferences.getString("user_id", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " ") + "&latitude=" + AppData.lat + "&longitude=" + AppData.lon + "&searchTerm=" + URLEncoder.encode(search_string, "UTF-8"));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                // Only searchTerm is URL-encoded, so "a b" is sent as "a+b". The other values are
                // joined in unchanged.
                if (!shreadprefgust.getBoolean("guestornot", false)) {
                    body = RequestBody.create(mediaType, "loginid=" + sharedPreferences.getString("user_id", " ") + "&searchTerm=" + URLEncoder.encode(search_string, "UTF-8") + "&latitude=" + String.valueOf(AppData.lat) + "&longitude=" + String.valueOf(AppData.lon) + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));

                } else if (shreadprefgust.getBoolean("guestornot", false)) {
                    body = RequestBody.create(mediaType, "loginid=" + "&searchTerm=" + URLEncoder.encode(search_string, "UTF-8") + "&latitude=" + String.valueOf(AppData.lat) + "&longitude=" + String.valueOf(AppData.lon) + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                }
                // Unlike the other two tasks, this client keeps OkHttp's default timeouts and has
                // no retry interceptor.
                Request request = new Request.Builder()
                        .url(AppData.url + "/Allcategoryfetch_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                Response response = client.newCall(request).execute();
                // A body that is not JSON makes the next line throw. The outer catch then leaves
                // status null.
                result = response.body().string();

                Log.d("Search_Result:", result);

                jobject = new JSONObject(result);

                // status is read before message, so a reply with no "message" still keeps its
                // status and leaves msg null.
                try {

                    status = jobject.getString("status");
                    msg = jobject.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Categoryfetch:", e.toString());
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Categoryfetch2:", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            pBar.setVisibility(View.GONE);


            Log.d("Directsearch", String.valueOf(directsearch));

            try {
                // On "success", a missing "details" array throws here, so no list or adapter is
                // built.
                if (status.equals("success")) {
                    activitySetGetsLinkedList = new ArrayList<CatagorySetGet>();

                    arr = jobject.getJSONArray("details");

                    // A zero-length "details" still passes through and shows an empty list.
                    if (arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);

                            String category_id = object.getString("category_id");
                            String category_name = object.getString("category_name");
                            String main_category_name = object.getString("main_category_name");
                            String cat_type = object.getString("cat_type");

                            CatagorySetGet activitySetGet = new CatagorySetGet(category_id, category_name, main_category_name, cat_type);

                            activitySetGetsLinkedList.add(activitySetGet);
                        }
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setHasFixedSize(true);
                    // A span count of 1 lays the results out as a single column.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                    // A new adapter per result set. The home list, the pager and both headings are
                    // passed to it along with the rows.
                    activityadapter = new Catagory_Adapter(getActivity(), activitySetGetsLinkedList, recyclerView, recyclerView2, vp_best_rated, txt1, txt2);
                    recyclerView.setAdapter(activityadapter);


                } else if (!directsearch) {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    directsearch = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Categoryfetch:", e.toString());
            }
        }
    }

    /**
     * Re-reads the guest flag, so a signed-in user marks the home page active as soon as the
     * fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();

        shreadprefgust = getActivity().getSharedPreferences("guestuser", Context.MODE_PRIVATE);
        if (!shreadprefgust.getBoolean("guestornot", false)) {
            AppData.setIsHomePage("YES");
        }
    }

    /**
     * onPause, onStop and onDestroy each mark the home page inactive for signed-in users, using
     * the guest preferences already loaded.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!shreadprefgust.getBoolean("guestornot", false)) {
            AppData.setIsHomePage("NO");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!shreadprefgust.getBoolean("guestornot", false)) {
            AppData.setIsHomePage("NO");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!shreadprefgust.getBoolean("guestornot", false)) {
            AppData.setIsHomePage("NO");
        }
    }


    /**
     * Posts a multipart form to Best_rated_company with loginid (empty for guests), devicetoken
     * and the AppData coordinates. It builds the BestRatedCompanySetGet list in the background,
     * and onPostExecute gives it to the pager.
     */
    public class TopRatedCompanyAsync extends AsyncTask<Void, Void, Void> {

        String url = "", result;
        JSONObject res;
        JSONArray topratedarray, allcomapnies;
        JSONObject response1;
        /**
         * Stays null unless the reply was parsed far enough to read "status".
         */
        String statustoprated = null, msgtoprated;

        /**
         * Both limits are 90 000 ms and are applied to this task's client.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;

        MultipartBuilder mBilder;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                // Retries the request up to three times while the response is unsuccessful
                client.interceptors().add(new Interceptor() {
                    @Override
                    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();

                        com.squareup.okhttp.Response response = chain.proceed(request);

                        // The first attempt plus up to three retries, so at most four calls. A
                        // 500, 500, 500, 200 sequence returns the 200 from the fourth call, and
                        // four failures return the last failed response. An IOException leaves the
                        // loop at once without a retry.
                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {

                            Log.d("intercept", "Request is not successful - " + tryCount);

                            tryCount++;
                            response = chain.proceed(request);
                        }

                        return response;
                    }
                });

                mBilder = new MultipartBuilder();
                // FORM sends the parts as multipart/form-data.
                mBilder.type(MultipartBuilder.FORM);

                Log.d("latitude", String.valueOf(AppData.lat));
                Log.d("longitude", String.valueOf(AppData.lon));
                String best_rated_url = AppData.url + "/Best_rated_company";
                Log.d("Best_rated_company", best_rated_url);

                // Both branches send the same fields. Guests send an empty loginid.
                if (!shreadprefgust.getBoolean("guestornot", false)) {
                    Log.d("UserID:::", sharedPreferences.getString("user_id", " "));
                    mBilder.addFormDataPart("loginid", sharedPreferences.getString("user_id", " "));
                    mBilder.addFormDataPart("devicetoken", sharedPreferences.getString("devicetoken", " "));
                    mBilder.addFormDataPart("latitude", String.valueOf(AppData.lat));
                    mBilder.addFormDataPart("longitude", String.valueOf(AppData.lon));

                } else if (shreadprefgust.getBoolean("guestornot", false)) {
                    mBilder.addFormDataPart("loginid", "");


                    mBilder.addFormDataPart("devicetoken", sharedPreferences.getString("devicetoken", " "));
                    mBilder.addFormDataPart("latitude", String.valueOf(AppData.lat));
                    mBilder.addFormDataPart("longitude", String.valueOf(AppData.lon));

                }


                // Log only. It prints an empty loginid even for signed-in users.
                Log.d("bodyBestratedcompany", "loginid=" + "&devicetoken=" + sharedPreferences.getString("devicetoken", " ") + "&latitude=" + AppData.lat + "&longitude=" + AppData.lon);


                RequestBody requestBody = mBilder.build();

                Request request = new Request.Builder()
                        .url(best_rated_url)
                        .post(requestBody)
                        .build();

                Response response = client.newCall(request).execute();
                result = response.body().string();

                Log.d("BESTRATERESULT:", result);

                JSONObject jsonObject = new JSONObject(result);

                try {
                    statustoprated = jsonObject.getString("status");
                    // Any other status leaves statustoprated set to it, so onPostExecute changes
                    // nothing.
                    if (statustoprated.equals("success")) {
                        // The list is replaced from the background thread before the loop, and
                        // onPostExecute reads it afterwards.
                        bestRatedCompanySetGetArrayList = new ArrayList<BestRatedCompanySetGet>();
                        topratedarray = jsonObject.getJSONArray("details");
                        // Read only when present, and not used after this.
                        if (jsonObject.has("latest_company_details")) {
                            allcomapnies = jsonObject.getJSONArray("latest_company_details");
                        }
                        if (topratedarray.length() > 0) {
                            for (int i = 0; i < topratedarray.length(); i++) {
                                JSONObject object = topratedarray.getJSONObject(i);

                                // A missing key in any item throws out of the loop. The items
                                // added before it stay, status is already "success", so
                                // onPostExecute shows that partial list.
                                String category_id = object.getString("category_id");
                                String cat_name = object.getString("main_category_name");
                                String food_status = object.getString("food_status");
                                String category_name = object.getString("category_name");
                                String picture = object.getString("picture");
                                String address = object.getString("address");
                                String rating = object.getString("rating");
                                String distance = object.getString("distance");

                                BestRatedCompanySetGet activitySetGet = new BestRatedCompanySetGet(category_id, cat_name, food_status, category_name, picture, address, rating, distance);

                                bestRatedCompanySetGetArrayList.add(activitySetGet);
                            }
                        }
                    }
                    Log.d("TOP_RATED_ASYNC", result);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } catch (Exception e) {

                Log.v("Login Exception : ", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pBar.setVisibility(View.GONE);
            // The home screen may have been left before the answer came, with no activity for the
            // pager's adapter.
            if (getActivity() == null) {
                return;
            }

            if ("success".equals(statustoprated)) {
                pBar.setVisibility(View.GONE);
                // topratedarray stays null when a "success" answer has no "details" array.
                if (topratedarray != null && topratedarray.length() > 0) {
                    // The adapter is given the list and its size.
                    BestRatedAdapter bestRatedCompanyAdapter = new BestRatedAdapter(getActivity(), bestRatedCompanySetGetArrayList, bestRatedCompanySetGetArrayList.size());
                    vp_best_rated.setAdapter(bestRatedCompanyAdapter);
                }
            }

        }
    }

    /**
     * Posts a multipart form to Nearby_company with the same fields as the best-rated request,
     * plus page and limit. onPostExecute either starts the nearby list or appends the new page to
     * it.
     */
    public class NearbyCompany extends AsyncTask<Void, Void, Void> {

        String result;
        JSONObject res;
        JSONArray topratedarray, allcomapnies;
        JSONObject response1;
        /**
         * Stays null unless "status" was read, so a failed request leaves the list unchanged.
         */
        String statusnearby = null, msgnearby;
        String url = null;

        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                // Retries the request up to three times while the response is unsuccessful
                client.interceptors().add(new Interceptor() {
                    @Override
                    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                        com.squareup.okhttp.Request request = chain.request();

                        com.squareup.okhttp.Response response = chain.proceed(request);

                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {

                            Log.d("intercept", "Request is not successful - " + tryCount);

                            tryCount++;
                            response = chain.proceed(request);
                        }

                        return response;
                    }
                });

                MultipartBuilder mBilder = new MultipartBuilder();
                mBilder.type(MultipartBuilder.FORM);

                Log.d("latitude", String.valueOf(AppData.lat));
                Log.d("longitude", String.valueOf(AppData.lon));
                Log.d("page", String.valueOf(page_no));
                Log.d("limit", limit);
                String nearby_url = AppData.url + "/Nearby_company";
                Log.d("Nearby_company------", nearby_url);

                // page_no is read here on the background thread. With page_no 2 and limit "15",
                // the request asks for page "2" of 15.
                if (!shreadprefgust.getBoolean("guestornot", false)) {
                    mBilder.addFormDataPart("loginid", sharedPreferences.getString("user_id", " "));
                    mBilder.addFormDataPart("devicetoken", sharedPreferences.getString("devicetoken", " "));
                    mBilder.addFormDataPart("latitude", String.valueOf(AppData.lat));
                    mBilder.addFormDataPart("longitude", String.valueOf(AppData.lon));

                    mBilder.addFormDataPart("page", String.valueOf(page_no));
                    mBilder.addFormDataPart("limit", limit);
                } else if (shreadprefgust.getBoolean("guestornot", false)) {
                    mBilder.addFormDataPart("loginid", "");


                    mBilder.addFormDataPart("devicetoken", sharedPreferences.getString("devicetoken", " "));
                    mBilder.addFormDataPart("latitude", String.valueOf(AppData.lat));
                    mBilder.addFormDataPart("longitude", String.valueOf(AppData.lon));
                    mBilder.addFormDataPart("page", String.valueOf(page_no));
                    mBilder.addFormDataPart("limit", limit);
                }


                // Log only. It prints the stored user_id even for guests, whose request body sends
                // an empty loginid.
                Log.d("bodyNearby_company", "loginid=" + sharedPreferences.getString("user_id", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " ") + "&latitude=" + AppData.lat + "&longitude=" + AppData.lon + "&page=" + String.valueOf(page_no) + "&limit=" + limit);

                RequestBody requestBody = mBilder.build();

                Request request = new Request.Builder()
                        .url(nearby_url)
                        .post(requestBody)
                        .build();

                Response response = client.newCall(request).execute();
                result = response.body().string();
                Log.d("NEAR_BY__ASYNC", result);

                JSONObject jsonObject = new JSONObject(result);

                try {
                    statusnearby = jsonObject.getString("status");
                    // On any other status the previous list object stays in the field, but
                    // statusnearby is not "success", so onPostExecute ignores it.
                    if (statusnearby.equals("success")) {
                        // A new list for every answer, so an empty or missing page leaves an empty
                        // list and appends nothing.
                        allCompanySetGetArrayList = new ArrayList<AllCompanySetGet>();
                        allcomapnies = jsonObject.getJSONArray("details");
                        if (allcomapnies != null && allcomapnies.length() > 0) {
                            for (int i = 0; i < allcomapnies.length(); i++) {
                                JSONObject object = allcomapnies.getJSONObject(i);

                                // A missing key in any item throws out of the loop. The rows added
                                // before it are still shown, because the status is already
                                // "success".
                                String category_id = object.getString("category_id");
                                String cat_name = object.getString("main_category_name");
                                String category_name = object.getString("category_name");
                                String picture = object.getString("picture");
                                String address = object.getString("address");
                                String rating = object.getString("rating");
                                String food_status = object.getString("food_status");
                                String distance = object.getString("distance");


                                AllCompanySetGet activitySetGet = new AllCompanySetGet(category_id, cat_name, category_name, picture, address, rating, food_status, distance);
                                allCompanySetGetArrayList.add(activitySetGet);


                            }
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } catch (Exception e) {

                Log.v("Login Exception : ", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Unlike TopRatedCompanyAsync, this method does not check getActivity() before using
            // it.
            pBar.setVisibility(View.GONE);
            if ("success".equals(statusnearby)) {
                pBar.setVisibility(View.GONE);
                // An empty or missing "details" array leaves allCompanySetGetArrayList empty, so
                // only a fresh page is shown or appended.
                if (allCompanySetGetArrayList != null && allCompanySetGetArrayList.size() > 0) {

                    // After onResume sets the adapter to null, a page creates a new adapter, which
                    // receives this fragment as well. Later pages are added to the adapter's list
                    // and redrawn in full: a first page of 15 followed by another 15 gives 30
                    // rows.
                    if (allcompnyadapter == null) {
                        allcompnyadapter = new AllCompanyAdapter(getActivity(), allCompanySetGetArrayList, CatagoryFrag.this);
                        recyclerView2.setAdapter(allcompnyadapter);
                    } else {
                        allcompnyadapter.allCompanySetGetArrayList.addAll(allCompanySetGetArrayList);
                        allcompnyadapter.notifyDataSetChanged();
                    }
                }
            }


        }
    }


    /**
     * Starts one NearbyCompany for the current page_no. It is called from onResume and is public,
     * so code holding this fragment can also call it.
     */
    public void allCompany() {
        new NearbyCompany().execute();
    }


}
