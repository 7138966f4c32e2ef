/*
 * Runs the entry screen where a user can enter as a guest, open email login or registration, or
 * sign in with Facebook once two consent boxes are ticked. Facebook sign-in goes through the SDK
 * login, a Graph "me" request and a POST of the email to the backend check. On success the
 * returned user record is stored in the "logindetails" preferences and the landing page opens; an
 * unexpected status opens a details dialog whose submit posts a full sign-up. Activity fields
 * carry the consent flags, birth date, gender and typed details between these steps, and both
 * background tasks read and write static AppData fields.
 */
package solvaro.su.esolz.com.solvaro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoLightEditText;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * All screen state lives in plain fields, so the view listeners, the two background tasks and the
 * dialog callbacks share it without passing arguments. onResume reloads the preference-backed
 * fields each time the screen comes back to the front.
 */
public class LoginNewPage extends AppCompatActivity {
    /**
     * mandetorry1 and mandetorry2 are the warning rows under the two consent boxes, shown and
     * hidden by the fb, google and normal click handlers; pro is hidden at creation.
     */
    RelativeLayout fb, google, normal, mandetorry1, mandetorry2, pro;
    /**
     * Replaced with a new instance on every Facebook button click, right before a callback is
     * registered on it. onActivityResult hands login results to whichever instance is current, so
     * the most recently registered callback is the one that receives them.
     */
    CallbackManager callbackManager;
    ConnectionDetector cd;
    /**
     * lang is read from the "save_lang" preferences, and onResume treats "eng" as English and
     * every other value, including the empty default, as Italian. The other three hold the trimmed
     * address, phone and birth date text that the details dialog reads on submit and that the
     * sign-up task posts.
     */
    String lang, addressforfb, dobforfb, phoneforfb;
    SharedPreferences sharedPreferences2;
    /**
     * The Graph callbacks fill fbID and fbUserID with the profile id, fbName and fbFullName with
     * the name, fbEmail, and the two picture URLs. The id, name and email are also copied into
     * AppData, which is where the sign-up task reads them.
     */
    String fbUserID, fbToken, fbFullName, fbEmail, fbBirthDay, fbProfilePicLarge, fbProfilePicSmall, fbUpdateTime, fbLocale, fbUrl, fbLocationID, fbLocationName, fbID, fbLastName, fbName, fbFirstName;
    CheckBox checkBox1, checkBox2, agreechkfbsignup, malecheckBox, femalecheckBox;
    TextView justwant, privacy, and, service, privacy2, Resgister, becomepart, i_agree, i_agree2, i_agreefb, facebooksignup, signup_txt, fb_txt, normal_txt;
    LatoRegularTextView top_bar_name;
    TextView mandatorytxt1, mandatorytxt2;
    /**
     * Built in onCreate only to copy the current coordinates into AppData and to prompt for
     * location settings when no provider is enabled.
     */
    GPSTracker gps;
    /**
     * Editor for the "guestuser" preferences; the guest button and both tasks' success paths
     * commit the "guestornot" flag through it.
     */
    SharedPreferences.Editor guesteditor;
    /**
     * Copied from forcheckbox2 when the details dialog is built and reset to false when that
     * dialog is closed. The Italian branch of the submit handler requires it to be true before
     * posting the sign-up.
     */
    boolean agree = false;

    /**
     * Request id passed to showDialog when the birth date field is tapped; onCreateDialog builds
     * the date picker only for this id.
     */
    static final int DATE_DIALOG_ID = 999;
    /**
     * Set to false when the sign-up task gets a status other than "success". customDialog reads it
     * once while building, so the failure message shows the next time the details dialog is built.
     */
    boolean apiresponse = true;
    LatoLightEditText add, phone, date_of_birth;
    /**
     * year, month and day hold today's date after setCurrentDay, setCurrentMonth and
     * setCurrentYear, or the last date set in the picker. month is zero-based as Calendar returns
     * it, so the displayed text adds 1: month 0, day 9 becomes "1/9/...". The picker starts from
     * these values and onDateChanged clamps against them.
     */
    int year;
    int month;
    int day;
    /**
     * Mirror the checked state of checkBox1 and checkBox2. The fb (non-social route), google and
     * normal handlers go ahead only when both are true.
     */
    boolean forcheckbox1 = false;
    boolean forcheckbox2 = false;
    ScrollView scrollView;
    /**
     * Empty until one of the gender boxes in the details dialog is clicked, then "M" or "F". It is
     * reset to empty when the dialog is closed, and an empty value blocks the submit.
     */
    String fbGender = "";
    /**
     * Read from the "loginPrefs" preferences. Both tasks write "social" after a successful
     * Facebook check or sign-up; with that value, onCreate starts the Facebook login at once and
     * the fb handler skips the consent check.
     */
    String saveLogin;
    SharedPreferences loginPreferences;
    SharedPreferences.Editor loginPrefsEditor;
    /**
     * Receives the same m/d/yyyy text that is written into the birth date field, both when the
     * picker opens and when a date is set.
     */
    String stringdob;
    /** What the birth date field showed before the picker opened; a cancelled pick puts it back. */
    String dobBeforePicker;


    /**
     * Sets the status bar, loads saved preferences, records the location, binds every view and its
     * listener, and finally starts Facebook login automatically when the saved login kind is
     * "social". Text labels are not set here; onResume applies them for the current language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches add the system-bar-background flag and set a status bar colour; only the
        // colour depends on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        } else {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        setContentView(R.layout.activity_login_new2);

        // saveLogin has to be loaded here, before the listeners run and before the check at the
        // end of onCreate that starts the automatic Facebook login.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        saveLogin = loginPreferences.getString("saveLogin", "");
        Log.d("savelogin", saveLogin);

        cd = new ConnectionDetector(LoginNewPage.this);
        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);

        guesteditor = getSharedPreferences("guestuser", MODE_PRIVATE).edit();
        lang = sharedPreferences2.getString("lang", "");

        // The coordinates are copied into AppData before the provider check, so they are whatever
        // the tracker had when it was constructed. When neither the GPS nor the network provider
        // is enabled, a settings prompt is shown and a location is requested again.
        gps = new GPSTracker(LoginNewPage.this);
        AppData.lat = gps.getLatitude();
        AppData.lon = gps.getLongitude();

        Log.d("LAT_LONG", AppData.lat + " " + AppData.lon);

        if (!gps.isGPSEnabled && !gps.isNetworkEnabled) {

            gps.showSettingsAlert();
            gps.getLocation();

        }


        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);

        justwant = (TextView) findViewById(R.id.justwant);
        privacy = (TextView) findViewById(R.id.privacy);
        fb = (RelativeLayout) findViewById(R.id.fb);
        google = (RelativeLayout) findViewById(R.id.google);
        normal = (RelativeLayout) findViewById(R.id.normal);

        mandetorry1 = (RelativeLayout) findViewById(R.id.mandetorry1);
        mandetorry2 = (RelativeLayout) findViewById(R.id.mandetorry2);
        mandatorytxt1 = (TextView) findViewById(R.id.mandatorytxt1);
        mandatorytxt2 = (TextView) findViewById(R.id.mandatorytxt2);

        pro = (RelativeLayout) findViewById(R.id.pro);
        // Hidden at creation; the layout may declare it visible.
        pro.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        and = (TextView) findViewById(R.id.and);
        service = (TextView) findViewById(R.id.service);
        privacy2 = (TextView) findViewById(R.id.privacy2);
        Resgister = (TextView) findViewById(R.id.Resgister);
        becomepart = (TextView) findViewById(R.id.becomepart);
        i_agree = (TextView) findViewById(R.id.i_agree);
        i_agree2 = (TextView) findViewById(R.id.i_agree2);
        fb_txt = (TextView) findViewById(R.id.fb_txt);
        normal_txt = (TextView) findViewById(R.id.normal_txt);
        signup_txt = (TextView) findViewById(R.id.signup_txt);


        // Underlines the texts that behave as links or as warning labels.
        justwant.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mandatorytxt1.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mandatorytxt2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        service.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacy2.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);


        // Guest entry. It marks the user as a guest in AppData and in the "guestuser" preferences,
        // then overwrites the "logindetails" user fields with empty strings. It keeps the current
        // device token and writes defaults such as distance "100" and notificationStatus "0".
        // finish() removes this screen, so Back from the landing page does not return here.
        justwant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.GuestUSER = true;
                guesteditor.putBoolean("guestornot", AppData.GuestUSER);
                guesteditor.commit();
                SharedPreferences.Editor editor = getSharedPreferences("logindetails", MODE_PRIVATE).edit();
                editor.putString("user_id", "");
                editor.putString("usertype", "");
                editor.putString("email", "");
                editor.putString("name", "");
                editor.putString("address", "");
                editor.putString("phone", "");
                editor.putString("userimage", "");
                editor.putString("main_userimage", "");

                editor.putString("devicetoken", AppData.devicetoken);
                editor.putString("device_type", "1");
                editor.putString("facebook_login", "false");
                editor.putString("notificationStatus", "0");
                editor.putString("distance", "100");
                editor.putString("gender", "");
                editor.putString("dob", "");

                editor.commit();

                // The "home" extra is what the landing page receives from every path out of this
                // screen: guest entry, a successful email check and a successful sign-up.
                Intent n = new Intent(LoginNewPage.this, LandingPage.class);
                n.putExtra("LandingPage", "home");
                startActivity(n);
                finish();

            }
        });

        // privacy and privacy2 open the same policy screen; onResume shows privacy2 only in the
        // Italian layout.
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent Privacy = new Intent(LoginNewPage.this, PrivacyPolicy.class);
                startActivity(Privacy);
            }
        });

        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent serv = new Intent(LoginNewPage.this, ServicePolicy.class);
                startActivity(serv);
            }
        });

        privacy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent Privacy = new Intent(LoginNewPage.this, PrivacyPolicy.class);
                startActivity(Privacy);
            }
        });


        // Posted so the scroll runs after the first layout pass, when the content height is known.
        // A fullScroll called directly in onCreate would run before measurement and scroll
        // nowhere.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });


        // A CheckBox toggles its state before its click listener runs, so isChecked already gives
        // the new value here.
        checkBox1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                Log.d("checkbox", String.valueOf(checked));
                if (checked) {
                    forcheckbox1 = true;
                } else {
                    forcheckbox1 = false;
                }
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                Log.d("checkbox", String.valueOf(checked));
                if (checked) {
                    forcheckbox2 = true;
                } else {
                    forcheckbox2 = false;
                }
            }
        });


        // Two routes. When the saved login kind is "social", the consent boxes are not checked and
        // login starts at once. Otherwise login starts only when both boxes are ticked, and the
        // same warning logic as the google and normal buttons decides which mandatory label to
        // show.
        fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (saveLogin.equals("social")) {
                    // Logs the signing key hash of this package; the result is not used further.
                    getFbKeyHash("solvaro.su.esolz.com.solvaro");

                    // A failure here is only logged, and the login call below still runs.
                    try {
                        FacebookSdk.sdkInitialize(getApplicationContext());
                    } catch (Exception e) {
                        Log.i("FB SDK exception : ", e.toString());
                    }
                    // The login result comes back later through onActivityResult, after this
                    // handler returns. That is why registering the callback on the next lines,
                    // after starting the login, is still in time.
                    LoginManager.getInstance().logInWithReadPermissions(LoginNewPage.this, Arrays.asList("public_profile", "email", "user_friends"));
                    Log.d("intotheblock", "HI");

                    callbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            Log.d("Success", "Login");
                            // The token is kept in AppData because the sign-up task posts it as
                            // "facebook_token".
                            AppData.fbToken = loginResult.getAccessToken().getToken();
                            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                            // The profile arrives asynchronously in onCompleted. Only after that
                            // does the email check start, because it needs fbEmail.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {

                                    try {
                                        Log.d("JSONOBJECT::::", object.toString());
                                        Log.d("JSONOBJECT::::", response.toString());

                                        // getString throws JSONException when a field is absent,
                                        // for example an email the user did not share. The catch
                                        // below then logs it and no email check starts.
                                        fbID = "" + object.getString("id");
                                        fbUserID = fbID;
                                        AppData.fbUserID = fbUserID;
                                        fbName = "" + object.getString("name");
                                        fbFullName = fbName;
                                        AppData.fbFullName = fbFullName;
                                        fbEmail = "" + object.getString("email");
                                        AppData.fbEmail = fbEmail;

                                        // Built from the id in the Graph picture URL form; these
                                        // URLs are only logged here.
                                        fbProfilePicLarge = "https://graph.facebook.com/" + fbID + "/picture?type=large";
                                        fbProfilePicSmall = "https://graph.facebook.com/" + fbID + "/picture?type=small";
                                        Log.d("fbID :", fbID);
                                        Log.d("fbName :", fbName);
                                        Log.d("FbEmIL:", fbEmail);

                                        Log.d("fbProfilePicLarge :", fbProfilePicLarge);
                                        Log.d("fbProfilePicSmall :", fbProfilePicSmall);


                                        // Blocks the check for an empty id; a missing id has
                                        // already thrown above.
                                        if (fbUserID != null && fbUserID.length() > 0) {


                                            // Posts the email to the backend. Its status decides
                                            // between the landing page, an alert, and the details
                                            // dialog.
                                            new Vol_FB_Signupchking().execute();


                                        }

                                    } catch (JSONException e) {
                                        Log.i("FB JSON EXCP : ", e.toString());
                                        e.printStackTrace();
                                    }
                                }
                            });
                            Bundle parameters = new Bundle();
                            // Requests many profile fields, but the callback reads only id, name
                            // and email.
                            parameters.putString("fields", "id, name, email, link, birthday, age_range, first_name, last_name, gender, updated_time, verified, timezone, locale, location"); // Parameters that we need
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        // A cancelled login is answered by clicking the button again, which
                        // reopens the Facebook login straight away.
                        @Override
                        public void onCancel() {

                            fb.performClick();

                        }

                        // For an authorization error with a current token still present, the token
                        // is logged out before retrying. The next attempt then starts without the
                        // old session; other errors only show the toast.
                        @Override
                        public void onError(FacebookException error) {
                            Toast.makeText(LoginNewPage.this, error.getMessage(), Toast.LENGTH_LONG).show();
                            if (error instanceof FacebookAuthorizationException) {
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                    fb.performClick();

                                }
                            }
                        }

                    });
                } else {

                    // Warning choice: both unchecked or only the second checked shows the first
                    // warning; only the first checked shows the second warning; both checked hides
                    // both and goes ahead. In other words, the first warning covers checkBox1
                    // whenever it is unticked, and the second appears only when checkBox1 is
                    // ticked and checkBox2 is not.
                    if (forcheckbox1 == false && forcheckbox2 == false) {
                        mandetorry1.setVisibility(View.VISIBLE);
                        mandetorry2.setVisibility(View.INVISIBLE);
                    } else if (forcheckbox1 == true && forcheckbox2 == false) {
                        mandetorry1.setVisibility(View.INVISIBLE);
                        mandetorry2.setVisibility(View.VISIBLE);

                    } else if (forcheckbox1 == false && forcheckbox2 == true) {

                        mandetorry1.setVisibility(View.VISIBLE);
                        mandetorry2.setVisibility(View.INVISIBLE);

                    } else {
                        mandetorry1.setVisibility(View.INVISIBLE);
                        mandetorry2.setVisibility(View.INVISIBLE);

                        // From here on the steps are the same as the social route above, including
                        // the retry on cancel and on authorization error.
                        getFbKeyHash("solvaro.su.esolz.com.solvaro");

                        try {
                            FacebookSdk.sdkInitialize(getApplicationContext());
                        } catch (Exception e) {
                            Log.i("FB SDK exception : ", e.toString());
                        }
                        LoginManager.getInstance().logInWithReadPermissions(LoginNewPage.this, Arrays.asList("public_profile", "email", "user_friends"));
                        Log.d("intotheblock", "HI");

                        callbackManager = CallbackManager.Factory.create();
                        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.d("Success", "Login");
                                AppData.fbToken = loginResult.getAccessToken().getToken();
                                FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);
                                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        try {
                                            Log.d("JSONOBJECT::::", object.toString());
                                            Log.d("JSONOBJECT::::", response.toString());

                                            fbID = "" + object.getString("id");
                                            fbUserID = fbID;
                                            AppData.fbUserID = fbUserID;
                                            fbName = "" + object.getString("name");
                                            fbFullName = fbName;
                                            AppData.fbFullName = fbFullName;
                                            fbEmail = "" + object.getString("email");
                                            AppData.fbEmail = fbEmail;

                                            fbProfilePicLarge = "https://graph.facebook.com/" + fbID + "/picture?type=large";
                                            fbProfilePicSmall = "https://graph.facebook.com/" + fbID + "/picture?type=small";
                                            Log.d("fbID :", fbID);
                                            Log.d("fbName :", fbName);
                                            Log.d("FbEmIL:", fbEmail);

                                            Log.d("fbProfilePicLarge :", fbProfilePicLarge);
                                            Log.d("fbProfilePicSmall :", fbProfilePicSmall);


                                            if (fbUserID != null && fbUserID.length() > 0) {


                                                new Vol_FB_Signupchking().execute();


                                            }

                                        } catch (JSONException e) {
                                            Log.i("FB JSON EXCP : ", e.toString());
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                Bundle parameters = new Bundle();
                                parameters.putString("fields", "id, name, email, link, birthday, age_range, first_name, last_name, gender, updated_time, verified, timezone, locale, location"); // Parameters that we need
                                request.setParameters(parameters);
                                request.executeAsync();
                            }

                            @Override
                            public void onCancel() {

                                fb.performClick();

                            }

                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(LoginNewPage.this, error.getMessage(), Toast.LENGTH_LONG).show();
                                if (error instanceof FacebookAuthorizationException) {
                                    if (AccessToken.getCurrentAccessToken() != null) {
                                        LoginManager.getInstance().logOut();
                                        fb.performClick();

                                    }
                                }
                            }

                        });
                    }
                }


            }
        });


        // Same consent gating as the Facebook button; with both boxes ticked it opens the Login
        // screen. This screen stays open underneath.
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (forcheckbox1 == false && forcheckbox2 == false) {
                    mandetorry1.setVisibility(View.VISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);
                } else if (forcheckbox1 == true && forcheckbox2 == false) {
                    mandetorry1.setVisibility(View.INVISIBLE);
                    mandetorry2.setVisibility(View.VISIBLE);

                } else if (forcheckbox1 == false && forcheckbox2 == true) {

                    mandetorry1.setVisibility(View.VISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);

                } else {
                    mandetorry1.setVisibility(View.INVISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);
                    Intent n = new Intent(LoginNewPage.this, Login.class);
                    startActivity(n);
                }

            }
        });

        // Same consent gating; with both boxes ticked it opens the Signup screen.
        normal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (forcheckbox1 == false && forcheckbox2 == false) {
                    mandetorry1.setVisibility(View.VISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);
                } else if (forcheckbox1 == true && forcheckbox2 == false) {
                    mandetorry1.setVisibility(View.INVISIBLE);
                    mandetorry2.setVisibility(View.VISIBLE);

                } else if (forcheckbox1 == false && forcheckbox2 == true) {

                    mandetorry1.setVisibility(View.VISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);

                } else {
                    mandetorry1.setVisibility(View.INVISIBLE);
                    mandetorry2.setVisibility(View.INVISIBLE);
                    Intent n = new Intent(LoginNewPage.this, Signup.class);
                    startActivity(n);
                }

            }
        });

        // setChecked does not fire the boxes' click listeners, so forcheckbox1 and forcheckbox2
        // keep their values. The social route inside the fb handler does not read them anyway, so
        // performClick starts the Facebook login directly.
        if (saveLogin.equals("social")) {

            checkBox2.setChecked(true);
            checkBox1.setChecked(true);
            fb.performClick();

        }


    }


    /**
     * For each signing certificate of the named package, hashes the certificate bytes and logs the
     * hash in Base64. A missing package is logged and the method returns. An unavailable digest
     * algorithm is also logged, and the loop stops at that point.
     */
    public void getFbKeyHash(String packageName) {
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            int count = signatures.length;
            for (int i = 0; i < count; i++) {
                Signature signature = signatures[i];
                // "SHA" is the Java provider name for SHA-1. Base64.DEFAULT adds a trailing line
                // break to the logged text.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                Log.d("KeyHashFB:", Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
                System.out.println("KeyHash:" + Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("NameNotFoundExp : ", e.toString());
            return;
        } catch (NoSuchAlgorithmException e) {
            Log.i("NoSuchAlgorithmExp : ", e.toString());
        }
    }

    /**
     * Passes every activity result to the Facebook callback manager, so the FacebookCallback
     * registered in the fb click handler receives the login outcome.
     */
    @Override
    @SuppressLint("LongLogTag")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("### In OnActivity rESULT ###");


        // callbackManager is assigned in the fb click handler, and that handler is what starts the
        // login that produces this result.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Runs on every return to the screen. It reloads the saved login kind and language, tries to
     * obtain a Firebase device token when online, and sets all visible labels and text sizes for
     * the current language.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded here, not only in onCreate, so values another screen wrote while this one was
        // in the background are used.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        saveLogin = loginPreferences.getString("saveLogin", "");
        Log.d("savelogin", "::::::::::::::" + saveLogin);

        guesteditor = getSharedPreferences("guestuser", MODE_PRIVATE).edit();
        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);

        lang = sharedPreferences2.getString("lang", "");
        cd = new ConnectionDetector(LoginNewPage.this);
        if (cd.isConnectingToInternet()) {
            //for devicetoken
            AppData.MyFirebaseInstanceIDService objFirebaseInstanceIDService = new AppData.MyFirebaseInstanceIDService();
            objFirebaseInstanceIDService.onTokenRefresh();

            // Fills the token only when it is null, so a token set earlier is kept. The token may
            // still be null if Firebase has not produced one yet.
            if (AppData.devicetoken == null) {
                AppData.devicetoken = FirebaseInstanceId.getInstance().getToken();
            }
            Log.d("DEVICE_TOKEN_APPDATA", ":::::::::::::::::" + AppData.devicetoken);
        } else {
            // The offline message exists only for "eng" and "ita"; any other language value shows
            // nothing.
            if (lang.equals("eng")) {
                Toast.makeText(LoginNewPage.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            } else if (lang.equals("ita")) {
                Toast.makeText(LoginNewPage.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
            }
        }

        // Any value other than "eng", including the empty default, gets the Italian texts.
        if (lang.equals("eng")) {
            Resgister.setText("REGISTER NOW");
            becomepart.setText("Become part of our shooping community");
            i_agree.setText("I agree to receive special offers and promotions");
            i_agree2.setText("I agree to this ");
            privacy.setText("Privacy Policy");
            and.setText("and ");
            fb_txt.setText("Login with Facebook");
            normal_txt.setText("Login with your Email");
            signup_txt.setText("Register in a few seconds");
            justwant.setText("...Just want to have a LOOK AROUND");
            mandatorytxt1.setText("*mandatory");
            mandatorytxt2.setText("*mandatory");
            service.setText("Service Conditions Policy");
            // privacy2 is hidden in English and shown in Italian, where the consent sentence uses
            // both privacy and privacy2.
            privacy2.setVisibility(View.GONE);

            service.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            and.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            i_agree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            i_agree2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            becomepart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // Places "and" below the privacy text with a start margin of 85 pixels, since
            // setMarginStart takes pixels. The Italian branch leaves these layout params as they
            // are.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(85);
            params.addRule(RelativeLayout.BELOW, R.id.privacy);
            and.setLayoutParams(params);

        } else {
            Resgister.setText("ISCRIVITI ORA");
            becomepart.setText("Entra a far part della nostra shooping comunità");
            i_agree.setText("Presto il consenso per ricevere offerte speciali e promozioni");
            i_agree2.setText("Presto il consenso per la ");
            privacy.setText("Politica sulla");
            and.setText("e ");
            fb_txt.setText("Accedi con facebook");
            normal_txt.setText("Accedi con la tua Email");
            signup_txt.setText("Registrati in pochi secondi");
            justwant.setText("Voglio Solo CURIOSARE...");
            mandatorytxt1.setText("*obbligatorio");
            mandatorytxt2.setText("*obbligatorio");
            service.setText("Condizioni Generali d’Uso");
            privacy2.setVisibility(View.VISIBLE);

            service.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            and.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            i_agree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            i_agree2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            privacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            becomepart.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        }


    }


    /**
     * Builds and shows a full-screen dialog that collects the address, phone, birth date and
     * gender the backend needs before a Facebook sign-up. A valid submit starts the sign-up task.
     * Closing through the close button or Back resets agree and fbGender, so a reopened dialog
     * starts without a gender.
     */
    public void customDialog() {


        LayoutInflater inflater = LayoutInflater.from(LoginNewPage.this);
        View view = inflater.inflate(R.layout.custom_dialog, null);
        // Not cancelable, so tapping outside does nothing. Only the close button and the key
        // listener for Back can dismiss it.
        final Dialog mBottomSheetDialog = new Dialog(LoginNewPage.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.RIGHT);
        top_bar_name = (LatoRegularTextView) view.findViewById(R.id.top_bar_name);
        malecheckBox = (CheckBox) view.findViewById(R.id.malecheckBox);
        femalecheckBox = (CheckBox) view.findViewById(R.id.femalecheckBox);


        add = (LatoLightEditText) view.findViewById(R.id.address);

        phone = (LatoLightEditText) view.findViewById(R.id.ph);
        date_of_birth = (LatoLightEditText) view.findViewById(R.id.dob);
        facebooksignup = (TextView) view.findViewById(R.id.signup);
        // Takes the second consent box's state as the dialog opens; later changes to that box do
        // not reach this value.
        agree = forcheckbox2;


        // The two gender boxes work as a pair: unticking one ticks the other. After the first
        // click exactly one of them is ticked, and fbGender matches it.
        malecheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (malecheckBox.isChecked()) {
                    femalecheckBox.setChecked(false);
                    fbGender = "M";

                } else {
                    femalecheckBox.setChecked(true);
                    fbGender = "F";


                }
            }
        });

        femalecheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (femalecheckBox.isChecked()) {
                    malecheckBox.setChecked(false);
                    fbGender = "F";

                } else {
                    malecheckBox.setChecked(true);
                    fbGender = "M";

                }
            }
        });

        // Uses AppData.language, not the lang preference. The birth date gets placeholder text
        // rather than a hint, and the submit handler detects a missing date by comparing with that
        // exact text. With any other language value, no labels are set here.
        if (AppData.language.equals("eng")) {
            add.setHint("Address");
            phone.setHint("Phone Number");
            date_of_birth.setText("Date Of Birth");
            top_bar_name.setText("FILL THE DETAILS");
            facebooksignup.setText("SIGNUP");
            malecheckBox.setText("Male");
            femalecheckBox.setText("Female");
        } else if (AppData.language.equals("ita")) {
            top_bar_name.setText("COMPLETA I DETTAGLI");
            add.setHint("Indirizzo");
            phone.setHint("Numero di telefono");
            date_of_birth.setText("Data di nascita");
            facebooksignup.setText("REGISTRAZIONE");
            malecheckBox.setText("Maschio");
            femalecheckBox.setText("Femmina");
        }

        // Resets year, month and day to today before the picker can open, so its starting date is
        // today.
        setCurrentDay();
        setCurrentMonth();
        setCurrentYear();


        // Not focusable, so a tap goes to the click listener that opens the picker instead of
        // raising a keyboard.
        view.findViewById(R.id.dob).setFocusable(false);
        // Closing resets agree and the chosen gender so nothing carries into the next dialog.
        view.findViewById(R.id.close_dlog).setOnClickListener(new View.OnClickListener() {

            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                agree = false;
                fbGender = "";
                mBottomSheetDialog.dismiss();
            }
        });


        // Back is handled here because the dialog is not cancelable. Returning true consumes the
        // key, so it does not also reach the activity.
        mBottomSheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    agree = false;
                    fbGender = "";
                    mBottomSheetDialog.dismiss();


                    return true;
                }
                return false;
            }
        });


        // Saves the field's current text for the picker's cancel listener, asks for the date
        // dialog, and then writes today's date into the field. showDialog returns without waiting
        // for the picker, so the field shows today until the user sets a date or cancels.
        date_of_birth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dobBeforePicker = date_of_birth.getText().toString();
                // On button click show datepicker dialog
                showDialog(DATE_DIALOG_ID);

                // Three separate Calendar reads of today's date; month gets 1 added for display,
                // so month index 2, day 5 is written as "3/5/" followed by the year.
                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DATE);
                Calendar calendar1 = Calendar.getInstance();
                month = calendar1.get(Calendar.MONTH);
                Calendar calendar2 = Calendar.getInstance();
                year = calendar2.get(Calendar.YEAR);
                date_of_birth.setText((month + 1) + "/" + day + "/" + year);

                stringdob = (month + 1) + "/" + day + "/" + year;


            }
        });


        // Checks run in this order: address not empty, phone not empty, phone at least 7
        // characters after trim, birth date not the placeholder text, gender chosen. In Italian,
        // agree must also be true. For example, a phone of "12345" has length 5 and gets the
        // 7-character message. An empty address or phone shows no toast; that field gets focus and
        // a red hint instead. With a language value other than "eng" or "ita", a valid form starts
        // nothing.
        facebooksignup.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                addressforfb = add.getText().toString().trim();

                phoneforfb = phone.getText().toString().trim();
                dobforfb = date_of_birth.getText().toString().trim();

                if (addressforfb.length() > 0) {
                    if (phoneforfb.length() > 0) {
                        if (phoneforfb.length() >= 7) {

                            if (AppData.language.equals("eng")) {
                                if (!dobforfb.equals("Date Of Birth")) {
                                    if (fbGender.equals("")) {
                                        Toast.makeText(LoginNewPage.this, "Enter Gender", Toast.LENGTH_SHORT).show();
                                    } else {

                                        new Vol_Socisl_SignUp_Login().execute();

                                    }
                                } else {
                                    Toast.makeText(LoginNewPage.this, "Enter Date of Birth", Toast.LENGTH_SHORT).show();
                                }

                            } else if (AppData.language.equals("ita")) {
                                if (!dobforfb.equals("Data di nascita")) {
                                    if (fbGender.equals("")) {
                                        Toast.makeText(getApplicationContext(), "Inserisci il sesso", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (agree == true) {

                                            new Vol_Socisl_SignUp_Login().execute();

                                        } else {

                                            Toast.makeText(LoginNewPage.this, "Si prega di accettare l'informativa sulla privacy e termini e condizioni", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(LoginNewPage.this, "Inserisci data di nascita", Toast.LENGTH_SHORT).show();
                                }
                            }


                        } else {
                            if (AppData.language.equals("eng")) {
                                phone.requestFocus();
                                Toast.makeText(LoginNewPage.this, "Please enter at least 7 characters of phone number", Toast.LENGTH_SHORT).show();
                            } else if (AppData.language.equals("ita")) {
                                phone.requestFocus();
                                Toast.makeText(LoginNewPage.this, "Si prega di inserire almeno 7 caratteri del numero di telefono", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        if (AppData.language.equals("eng")) {
                            phone.requestFocus();
                            phone.setHint("Phone Number");
                            phone.setHintTextColor(Color.RED);
                        } else if (AppData.language.equals("ita")) {
                            phone.requestFocus();
                            phone.setHint("Numero di telefono");
                            phone.setHintTextColor(Color.RED);
                        }

                    }

                } else {
                    if (AppData.language.equals("eng")) {
                        add.requestFocus();
                        add.setHint("Address");
                        add.setHintTextColor(Color.RED);
                    } else if (AppData.language.equals("ita")) {
                        add.requestFocus();
                        add.setHint("Indirizzo");
                        add.setHintTextColor(Color.RED);
                    }

                }


            }
        });


        // apiresponse is read only while the dialog is being built. After a failed sign-up, the
        // next dialog built shows the failure message and calls dismiss before show.
        if (apiresponse == false) {
            mBottomSheetDialog.dismiss();
            if (AppData.language.equals("eng")) {
                Toast.makeText(LoginNewPage.this, "Failed to fetch response", Toast.LENGTH_SHORT).show();
            } else if (AppData.language.equals("ita")) {
                Toast.makeText(LoginNewPage.this, "Impossibile recuperare la risposta", Toast.LENGTH_SHORT).show();
            }

        }

        mBottomSheetDialog.show();
    }


    /**
     * Posts the Facebook identity and the details from the dialog to the sign-up endpoint. On
     * "success" it stores the returned user record and opens the landing page; any other outcome
     * shows the server message and marks apiresponse false.
     */
    private class Vol_Socisl_SignUp_Login extends AsyncTask<Void, Void, Void> {
        /**
         * 90 seconds each for connecting and reading. With the retries in the interceptor, one
         * sign-up can take several times this long before it fails.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;


        String result, statusasyn, message;
        JSONObject response1, jobj;
        JSONObject res, userinfo;
        int statuscode;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * Runs the HTTP call on the background thread and parses the reply. Any exception, such as
         * a network error, invalid JSON or a missing key, is caught and logged, and statusasyn
         * then stays null unless it was already read.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient ok = new OkHttpClient();
                ok.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                ok.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                // Retries while the response is not 2xx, at most three more times, so up to four
                // attempts. For example, 500, 500 and then 200 returns the 200 after two retries.
                ok.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {
                            Log.d("intercept", "Request is not successful - " + tryCount);
                            tryCount++;
                            // retry the request

                            response = chain.proceed(request);
                        }

                        return response;
                    }
                });
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);

                // The endpoint path is appended to the base URL held in AppData.
                String url = AppData.url + "/Signup/facebooksignup";


                Log.d("Driver_Profile_PHP", url);

                // Name, email, Facebook id and token come from AppData, filled by the Graph
                // callback and the login success. Gender, birth date, address and phone come from
                // the details dialog. "mode" comes from the language preferences with " " as its
                // default.
                multipartBuilder.addFormDataPart("usertype", "1");
                multipartBuilder.addFormDataPart("name", AppData.fbFullName);
                multipartBuilder.addFormDataPart("email", AppData.fbEmail);
                multipartBuilder.addFormDataPart("facebook_id", AppData.fbUserID);
                multipartBuilder.addFormDataPart("facebook_token", AppData.fbToken);
                multipartBuilder.addFormDataPart("device_token", AppData.devicetoken);
                multipartBuilder.addFormDataPart("device_type", "1");
                multipartBuilder.addFormDataPart("gender", fbGender);
                multipartBuilder.addFormDataPart("date_of_birth", dobforfb);
                multipartBuilder.addFormDataPart("address", addressforfb);
                multipartBuilder.addFormDataPart("phone", phoneforfb);
                multipartBuilder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));


                RequestBody formBody = multipartBuilder.build();

                Request request = new Request.Builder().url(url).post(formBody).build();


                // execute() blocks, which is allowed here because doInBackground is off the main
                // thread. The whole body is read as one string.
                result = ok.newCall(request).execute().body().string();


                jobj = new JSONObject(result);

                // getString throws when "status" or "message" is missing, so both keys must be in
                // the reply for the code below to run.
                statusasyn = jobj.getString("status");
                message = jobj.getString("message");

                // On "success", the "userinfo" object is copied into AppData and committed to
                // "logindetails" with facebook_login "true". saveLogin is then set to "social", so
                // the next launch starts Facebook login automatically.
                if (statusasyn.equals("success")) {

                    userinfo = jobj.getJSONObject("userinfo");
                    SharedPreferences.Editor editor = getSharedPreferences("logindetails", MODE_PRIVATE).edit();

                    AppData.user_id = userinfo.getString("userid");
                    AppData.usertype = userinfo.getString("usertype");
                    AppData.email = userinfo.getString("email");
                    AppData.name = userinfo.getString("name");
                    AppData.address = userinfo.getString("address");
                    AppData.phone = userinfo.getString("phone");
                    AppData.authtoken = userinfo.getString("authtoken");
                    AppData.userimage = userinfo.getString("userimage");
                    AppData.main_userimage = userinfo.getString("main_userimage");
                    AppData.notificationStatus = userinfo.getString("notificationStatus");
                    AppData.distance = userinfo.getString("distance");
                    AppData.gender = userinfo.getString("gender");
                    AppData.dob = userinfo.getString("date_of_birth");


                    editor.putString("user_id", AppData.user_id);
                    editor.putString("usertype", AppData.usertype);
                    editor.putString("email", AppData.email);
                    editor.putString("name", AppData.name);
                    editor.putString("address", AppData.address);
                    editor.putString("phone", AppData.phone);
                    editor.putString("authtoken", AppData.authtoken);
                    editor.putString("userimage", AppData.userimage);
                    editor.putString("main_userimage", AppData.main_userimage);

                    editor.putString("devicetoken", AppData.devicetoken);
                    editor.putString("device_type", "1");
                    editor.putString("facebook_login", "true");
                    editor.putString("notificationStatus", AppData.notificationStatus);
                    editor.putString("distance", AppData.distance);
                    editor.putString("gender", AppData.gender);
                    editor.putString("date_of_birth", AppData.dob);

                    editor.commit();

                    SharedPreferences.Editor loginPrefsEditor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                    loginPrefsEditor.putString("saveLogin", "social");
                    loginPrefsEditor.commit();

                }

                Log.d("Result", result.toString());


            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());

            }
            return null;
        }

        /**
         * Runs on the main thread. The null-safe comparison treats a request that never produced a
         * status the same as a failure.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if ("success".equals(statusasyn)) {
                AppData.GuestUSER = false;
                guesteditor.putBoolean("guestornot", AppData.GuestUSER);
                guesteditor.commit();
                Toast.makeText(LoginNewPage.this, message, Toast.LENGTH_SHORT).show();
                Intent n = new Intent(LoginNewPage.this, LandingPage.class);
                n.putExtra("LandingPage", "home");
                startActivity(n);
                finish();
            } else {
                // Marks the failure for the next time the details dialog is built. The toast shows
                // the server message, which is null when the request failed before a message was
                // read.
                apiresponse = false;
                Toast.makeText(LoginNewPage.this, message, Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Posts the Facebook email to the backend check. "success" stores the returned "Details"
     * object as the logged-in user and opens the landing page. "inactive" and "Failed" show the
     * server message in an alert, and any other status opens the details dialog to collect sign-up
     * data.
     */
    private class Vol_FB_Signupchking extends AsyncTask<Void, Void, Void> {
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;
        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;

        String result, status1, message;
        JSONObject response1, jobj;
        JSONObject res, userinfo;
        boolean statusasyn;
        int statuscode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        /**
         * Same client setup and retry rule as the sign-up task: up to four attempts with 90-second
         * connect and read timeouts. Any exception is caught and logged, leaving status1 null.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient ok = new OkHttpClient();
                ok.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                ok.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);

                ok.interceptors().add(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        int tryCount = 0;
                        while (!response.isSuccessful() && tryCount < 3) {
                            Log.d("intercept", "Request is not successful - " + tryCount);
                            tryCount++;
                            // retry the request

                            response = chain.proceed(request);
                        }

                        return response;
                    }
                });
                MultipartBuilder multipartBuilder = new MultipartBuilder();
                multipartBuilder.type(MultipartBuilder.FORM);
                // Sends only the email, "mode" from the language preferences, the device token,
                // and the fixed device type "1".
                String url = AppData.url + "/Fbemail_checking";


                Log.d("FB Email Check:::::", url);
                Log.d("Email", ":::" + fbEmail);
                Log.d("mode", ":::" + sharedPreferences2.getString("mode", " "));
                Log.d("device_token", ":::" + AppData.devicetoken);
                Log.d("device_type", ":::" + "1");

                multipartBuilder.addFormDataPart("email", fbEmail);
                multipartBuilder.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));
                multipartBuilder.addFormDataPart("device_token", AppData.devicetoken);
                multipartBuilder.addFormDataPart("device_type", "1");


                RequestBody formBody = multipartBuilder.build();

                Request request = new Request.Builder().url(url).post(formBody).build();


                result = ok.newCall(request).execute().body().string();


                jobj = new JSONObject(result);
                Log.d("FB Result", "::::" + jobj.toString());


                status1 = jobj.getString("status");

                message = jobj.getString("message");


                // On "success", the user fields come from a "Details" object and are committed to
                // "logindetails". saveLogin is set to "social" so later launches go straight to
                // Facebook login.
                if (status1.equals("success")) {
                    userinfo = jobj.getJSONObject("Details");

                    AppData.user_id = userinfo.getString("userid");
                    AppData.usertype = userinfo.getString("usertype");
                    AppData.email = userinfo.getString("email");
                    AppData.name = userinfo.getString("name");
                    AppData.address = userinfo.getString("address");
                    AppData.phone = userinfo.getString("phone");
                    AppData.authtoken = userinfo.getString("authtoken");
                    AppData.userimage = userinfo.getString("userimage");
                    AppData.main_userimage = userinfo.getString("main_userimage");
                    AppData.notificationStatus = userinfo.getString("notificationStatus");
                    AppData.distance = userinfo.getString("distance");
                    AppData.gender = userinfo.getString("gender");
                    AppData.dob = userinfo.getString("date_of_birth");


                    SharedPreferences.Editor editor = getSharedPreferences("logindetails", MODE_PRIVATE).edit();
                    editor.putString("user_id", AppData.user_id);
                    editor.putString("usertype", AppData.usertype);
                    editor.putString("email", AppData.email);
                    editor.putString("name", AppData.name);
                    editor.putString("address", AppData.address);
                    editor.putString("phone", AppData.phone);
                    editor.putString("authtoken", AppData.authtoken);
                    editor.putString("userimage", AppData.userimage);
                    editor.putString("main_userimage", AppData.main_userimage);

                    editor.putString("devicetoken", AppData.devicetoken);
                    editor.putString("device_type", "1");
                    editor.putString("facebook_login", "true");
                    editor.putString("notificationStatus", AppData.notificationStatus);
                    editor.putString("distance", AppData.distance);
                    editor.putString("gender", AppData.gender);
                    editor.putString("dob", AppData.dob);

                    editor.commit();

                    SharedPreferences.Editor loginPrefsEditor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                    loginPrefsEditor.putString("saveLogin", "social");
                    loginPrefsEditor.commit();

                }

                Log.d("Result", result.toString());


            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());

            }
            return null;
        }

        /**
         * Decides the next screen from status1. When the request failed before a status was read,
         * it returns without showing anything.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // request failed before a status was read
            if (status1 == null) {
                return;
            }

            if (status1.equals("success")) {
                // The language key is read with " " as the default, so a missing or other value
                // shows no toast; navigation still goes ahead.
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    Toast.makeText(LoginNewPage.this, "Facebook Login Successfully", Toast.LENGTH_SHORT).show();
                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    Toast.makeText(LoginNewPage.this, "Login di Facebook avvenuto con successo", Toast.LENGTH_SHORT).show();
                }
                AppData.GuestUSER = false;
                guesteditor.putBoolean("guestornot", AppData.GuestUSER);
                guesteditor.commit();
                Intent n = new Intent(LoginNewPage.this, LandingPage.class);
                n.putExtra("LandingPage", "home");
                startActivity(n);
                finish();
            } else if (status1.equals("inactive")) {

                // Not dismissed by touching outside; the OK button only closes the alert, and the
                // user stays on this screen.
                AlertDialog alertDialog = new AlertDialog.Builder(LoginNewPage.this).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();


                            }
                        });

                alertDialog.show();

            } else if (status1.equals("Failed")) {

                AlertDialog alertDialog = new AlertDialog.Builder(LoginNewPage.this).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(message);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();


                            }
                        });

                alertDialog.show();


            } else {

                // Any status other than the three handled above opens the details dialog. Its
                // submit then posts a full Facebook sign-up.
                customDialog();

            }


        }
    }


    /**
     * Each of these three setters reads its part of today's date into the shared field from a
     * fresh Calendar instance.
     */
    public void setCurrentDay() {
        Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DATE);
    }

    public void setCurrentYear() {
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
    }

    /**
     * Calendar.MONTH is zero-based: January is 0.
     */
    public void setCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH);

    }

    /**
     * For DATE_DIALOG_ID, builds a date picker that starts at the stored year, month and day and
     * cannot go past them. It shows the picker itself and also returns it; any other id gives
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Calendar cal = Calendar.getInstance();


        switch (id) {
            case DATE_DIALOG_ID:
                // onDateChanged snaps the picker back to the stored date whenever the new date is
                // later than it. Example: with a stored date of month 4, day 10, moving to month 5
                // of the same year, or to day 12 of month 4, resets the picker to month 4, day 10.
                DatePickerDialog _date = new DatePickerDialog(this, datePickerListener, year, month, day) {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        // keep the picked date from going past today
                        if (year > LoginNewPage.this.year)
                            view.updateDate(LoginNewPage.this.year, LoginNewPage.this.month, LoginNewPage.this.day);

                        if (month > LoginNewPage.this.month && year == LoginNewPage.this.year)
                            view.updateDate(LoginNewPage.this.year, LoginNewPage.this.month, LoginNewPage.this.day);

                        if (day > LoginNewPage.this.day && year == LoginNewPage.this.year && month == LoginNewPage.this.month)
                            view.updateDate(LoginNewPage.this.year, LoginNewPage.this.month, LoginNewPage.this.day);
                    }
                };
                DatePicker datePicker = _date.getDatePicker();
                // Caps the picker one second before the current time, which still falls on today,
                // so today remains selectable.
                datePicker.setMaxDate(cal.getTimeInMillis() - 1000);
                // Cancelling the picker puts back the text the field had before the tap. This
                // replaces the today's-date text the click handler wrote after opening the picker.
                _date.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        date_of_birth.setText(dobBeforePicker);
                    }
                });
                _date.show();
                return _date;
        }
        return null;
    }


    /**
     * Listener the picker calls when the user confirms a date. It copies the picked date into the
     * shared year, month and day fields and writes it as m/d/yyyy into the birth date field.
     */
    @SuppressWarnings("deprecation")
    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;


            // The picker gives a zero-based month, so 1 is added for display: selectedMonth 11
            // with selectedDay 31 shows "12/31/" followed by the year.
            date_of_birth.setText((month + 1) + "/" + day + "/" + year);
            stringdob = (month + 1) + "/" + day + "/" + year;


        }
    };


    /***
     * ###FACEBOOK IMPLEMENTATION LOGIN###
     **/
    private void facebookLogin() {

        // Registers a fresh callback on a new manager. Success logs the Graph profile. Cancel with
        // a current token deletes the app's permissions, logs out, starts a new login and
        // registers again through recursion. An error clears the current token and starts a new
        // login with the requested permissions.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("ONSUCCESS", "User ID: " + loginResult.getAccessToken().getUserId());

                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        try {
                            Log.d("JSONOBJECT::::", object.toString());
                            Log.d("JSONOBJECT::::", response.toString());

                        } catch (Exception e) {
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // A smaller field list than the button handlers request; the result is only
                // logged.
                parameters.putString("fields", "id, name, email,gender,birthday,location"); // Parameters that we need
                request.setParameters(parameters);
                request.executeAsync();
            }


            @Override
            public void onCancel() {

                // Without a current token there are no permissions to revoke, so the cancel ends
                // here.
                if (AccessToken.getCurrentAccessToken() == null) {
                    return; // already logged out
                }

                // The DELETE on "/me/permissions/" runs asynchronously. Logging out and starting
                // the new login wait for its callback, so they happen only after the revoke
                // request has finished.
                new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                        .Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(LoginNewPage.this, Arrays.asList("public_profile,email"));
                        facebookLogin();
                    }
                }).executeAsync();


            }

            @Override
            public void onError(FacebookException error) {

                Log.e("ON ERROR", "Login attempt failed.");
                // Clearing the token before the new login call means the next attempt does not
                // reuse the token that just failed.
                AccessToken.setCurrentAccessToken(null);

                LoginManager.getInstance().logInWithReadPermissions(LoginNewPage.this, Arrays.asList("public_profile,email,user_birthday"));
            }

        });
    }

}
