/*
 * Runs the email-and-password sign-in screen and, through two background tasks, a Facebook sign-in
 * path. An email sign-in posts a form with Volley. A reply with status "true" is copied into
 * AppData static fields and the "logindetails" preferences before LandingPage opens. The same
 * success saves the credentials and sets saveLogin to "A", so a later onCreate signs in again by
 * itself. Vol_FB_Signupchking checks a Facebook email, and a reply matching none of its known
 * statuses opens customDialog, whose form feeds Vol_Socisl_SignUp_Login. onResume, which runs
 * after onCreate, loads language, mode and device token and sets the screen texts.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoLightEditText;
import solvaro.su.esolz.com.solvaro.customviews.LatoRegularTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * State is spread over AppData statics and several SharedPreferences files ("save_lang",
 * "guestuser", "loginPrefs", "MY_PREFS_NAME234", "logindetails"), so a change to a key name here
 * must match every other reader of that file.
 */
public class Login extends AppCompatActivity {
    TextView login,Resgister,textback,txt_forgot,becomepart;
    TextView logintxt;
    /**
     * Read from "loginPrefs" in onCreate, with "" when missing. makeLoginRequest writes "A" there
     * after a successful email sign-in, and only that exact value starts the automatic sign-in.
     */
    String saveLogin;
    /**
     * Editor on the "guestuser" file; the email success path writes guestornot false through it.
     * onResume builds a fresh editor each time the screen returns.
     */
    SharedPreferences.Editor guesteditor;
    /**
     * sharedPreferences2 is the "save_lang" file. Its "lang" key feeds AppData.language in
     * onResume and the Facebook success toast, and its "mode" key feeds Lmode and both Facebook
     * forms.
     */
    SharedPreferences loginPreferences,sharedPreferences2;
    SharedPreferences.Editor loginPrefsEditor;
    TextView errormsg;
    LatoLightEditText et_email,et_pass;
    RelativeLayout rl_forgot;
    /**
     * Holds the last successful email under "name" and the password under "idName"; onCreate reads
     * both back for the automatic sign-in.
     */
    SharedPreferences directloginpreferences;
    SharedPreferences.Editor directloginpreferencesEditor;
    SharedPreferences.Editor directfacebookloginpreferencesEditor;

    /**
     * Of these, only fbEmail (the email check) and fbGender (the signup form) are read in this
     * class; the other Facebook values the signup sends come from AppData.
     */
    String  fbToken,fbName,fbFirstName,fbLastName,fbEmail,fbGender,fbLocale,fbUpdateTime,
            fbUserID,fbFullName,fbProfilePicSmall,fbProfilePicLarge,fbBirthDay,fbUrl,fbLocationName,fbLocationID;
    /**
     * Gets the same M/D/YYYY text written into the birth date field, but the signup reads the
     * field's text, not this string.
     */
    String stringdob;
    /** What the birth date field showed before the picker opened; a cancelled pick puts it back. */
    String dobBeforePicker;
    LatoLightEditText add,date_of_birth;
    LatoLightEditText phone;
    /**
     * year, month and day are the picker state: month is Calendar's zero-based index (0 to 11).
     * They start as today, are replaced by onDateSet, and are the limit that onDateChanged
     * compares against.
     */
    int year;
    int month;
    int day;
    TextView fb;TextView dont_account_xt;
    /**
     * Key passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static  final  int  DATE_DIALOG_ID  =  999;
    /**
     * The value 1 serves both as the permission request code and as the request code for the app
     * settings screen opened after a denial.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    CallbackManager callbackManager;
    LatoRegularTextView top_bar_name;
    AppCompatActivity mActivity;
    /**
     * Starts true and is set false only when Vol_Socisl_SignUp_Login ends without "success";
     * customDialog checks it each time it builds the form.
     */
    boolean apiresponse=true;
    TextView signup;
    TextView facebooksignup;
    ConnectionDetector cd;
    private boolean doubleBackToExitPressedOnce=false;
    private static String TAG = Login.class.getSimpleName();
    /**
     * Endpoint that makeLoginRequest posts to; both callers set it together with loginForm just
     * before the call.
     */
    String urlJsonObj;
    /** The sign-in form, sent as the POST body so the password stays out of the URL. */
    String loginForm;
    /**
     * Lmode is read once in onCreate with a single space as the default and is appended to
     * loginForm as the mode field.
     */
    String distance,facebooklogin,dobforfb,Lmode;

    /**
     * Email and Password hold the credentials of the request in flight; the success handler saves
     * these fields, so they must be set from the same values that built loginForm.
     */
    String Email;
    String addressforfb;
    String phoneforfb;
    String Password;
    public RequestQueue rq;
    GPSTracker gps;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // From API 21 the window must draw its own system bar background for setStatusBarColor to
        // change the bar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){

            Window window = this.getWindow();

            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
        else
        {

            Window window = this.getWindow();

            window.addFlags( WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // The layout must be set before any findViewById call below, which would otherwise return
        // null.
        setContentView(R.layout.direct_login_new);

        mActivity = this;
        cd=new ConnectionDetector(this);
        gps=new GPSTracker(this);
        sharedPreferences2=getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        guesteditor=getSharedPreferences("guestuser", Context.MODE_PRIVATE).edit();
        // The space default means a missing mode is still sent as a non-empty value.
        Lmode=sharedPreferences2.getString("mode"," ");
        Log.d("Lmode",Lmode);
        // Location is read only when a connection is reported; the coordinates land in AppData.lat
        // and AppData.lon, which the email success path later stores in "logindetails".
        if (cd.isConnectingToInternet())
        {
            Log.d("GPSEnabled", String.valueOf(gps.isGPSEnabled));
            Log.d("GPSEnabled", String.valueOf(gps.isNetworkEnabled));
            if (gps.canGetLocation()){
                AppData.lat = gps.getLatitude();
                AppData.lon = gps.getLongitude();
                Log.d("LAT_LONG", AppData.lat+" "+AppData.lon);
                // canGetLocation can be true while both providers report off, so the settings
                // prompt is shown in that case as well.
                if (!gps.isGPSEnabled && !gps.isNetworkEnabled) {
                    gps.showSettingsAlert();
                    gps.getLocation();
                }
            }
            else
            {
                gps.showSettingsAlert();
                gps.getLocation();
            }
        }
        // Opens the forgot-email screen and closes this one. A "failed" sign-in status disables
        // this row until the activity is created again, since only onCreate enables it.
        rl_forgot=(RelativeLayout)findViewById(R.id.rl_forgot);
        rl_forgot.setEnabled(true);
        rl_forgot.setClickable(true);
        rl_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent about = new Intent(Login.this, ActivityForgotEmail.class);
                startActivity(about);
                finish();
            }
        });


        et_email=(LatoLightEditText)findViewById(R.id.et_email);
        et_pass=(LatoLightEditText)findViewById(R.id.et_pass);
        progressBar=(ProgressBar)findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        login=(TextView)findViewById(R.id.login);
        Resgister=(TextView)findViewById(R.id.Resgister);
        becomepart=(TextView)findViewById(R.id.becomepart);
        txt_forgot=(TextView)findViewById(R.id.txt_forgot);
        textback=(TextView)findViewById(R.id.textback);
        textback.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Returns to LoginNewPage; finishAffinity closes this screen and those beneath it in the
        // task, so Back does not lead here again.
        textback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent afterfirsscreen=new Intent(Login.this,LoginNewPage.class);
                startActivity(afterfirsscreen);
                finishAffinity();
            }
        });
        // Asks only while the permission is missing and no rationale is due. After a first denial
        // the rationale check turns true, so this screen stops asking.
        if ( ContextCompat.checkSelfPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale( mActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)   ){
            ActivityCompat.requestPermissions( mActivity,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE );

        }

        // A fresh install has no "saveLogin" value, so the "" default skips the automatic sign-in.
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        saveLogin = loginPreferences.getString("saveLogin", "");

        Log.d("savelogin",saveLogin);
        // Automatic sign-in: onResume has not run yet, so the device token is fetched here before
        // the form is built, and AppData.language still holds whatever an earlier screen set.
        if(saveLogin.equals("A")) {
            AppData.devicetoken = FirebaseInstanceId.getInstance().getToken();
            Log.d("DEVICE_APPDATA", ":::::::::::::::::" + AppData.devicetoken);
            directloginpreferences = getSharedPreferences("MY_PREFS_NAME234", MODE_PRIVATE);
            directloginpreferencesEditor=directloginpreferences.edit();
            // Both saved values default to "" when absent; the request is still sent, and the
            // server's reply decides the outcome.
            Email = directloginpreferences.getString("name", "");
            Log.d("Emailname", Email);
            Password = directloginpreferences.getString("idName", "");

            urlJsonObj = AppData.url + "/Login_api_control";
            // Only email and password go through Uri.encode, so a password such as a&b is sent as
            // a%26b and cannot split the form into extra fields.
            loginForm = "email=" + Uri.encode(Email) + "&password=" + Uri.encode(Password) + "&device_token=" + AppData.devicetoken + "&device_type=1&mode="+Lmode;
            if (cd.isConnectingToInternet())
            {
                makeLoginRequest();

            }
            else {
                // Messages exist for "eng" and "ita" only; any other language value shows nothing.
                if(AppData.language.equals("eng"))
                {
                    Toast.makeText(Login.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                else if(AppData.language.equals("ita"))
                {
                    Toast.makeText(Login.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(!saveLogin.equals("A"))
        {
            // Placeholder values. Without a saved sign-in, a request from this screen only comes
            // from the login button, which first replaces both from the input fields.
            Email = "1";
            Log.d("Emailname", Email);
            Password = "2";
            Log.d("Emailpassword", Password);
        }

        // Checks run in order: connectivity, a non-empty email, AppData.isEmailValid, then a
        // non-empty password. The first failure stops the chain with either a red hint and focus
        // on the field or a toast.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet())
                {

                    // Both inputs are trimmed, so a field of only spaces counts as empty, and
                    // leading or trailing spaces in a password are not sent.
                    Email = et_email.getText().toString().trim();
                    Password = et_pass.getText().toString().trim();
                    if (Email.length() > 0) {
                        if (AppData.isEmailValid(Email)) {
                            if (Password.length() > 0) {
                                // getCurrentFocus can return null when no view has focus; the
                                // empty catch swallows that failure, so the sign-in still goes
                                // ahead.
                                try {
                                    InputMethodManager inputManager = (InputMethodManager)
                                            getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                            0);
                                } catch (Exception e) {
                                }
                                // The form is rebuilt on every tap, so edits made since an earlier
                                // failed attempt are the ones sent.
                                urlJsonObj = AppData.url + "/Login_api_control";
                                loginForm = "email=" + Uri.encode(Email) + "&password=" + Uri.encode(Password) + "&device_token=" + AppData.devicetoken + "&device_type=1&mode="+Lmode;
                                makeLoginRequest();

                            } else {
                                // An empty password gets a red hint and focus but no toast; for a
                                // language other than "eng" or "ita" nothing visible happens.
                                if (AppData.language.equals("eng")) {
                                    et_pass.requestFocus();
                                    et_pass.setHint("Password");
                                    et_pass.setHintTextColor(Color.RED);
                                } else if (AppData.language.equals("ita")) {
                                    et_pass.requestFocus();
                                    et_pass.setHint("Parola d'ordine");
                                    et_pass.setHintTextColor(Color.RED);
                                }
                            }
                        } else {
                            if (AppData.language.equals("eng")) {
                                Toast.makeText(Login.this, "Invalid Email", Toast.LENGTH_SHORT).show();
                            } else if (AppData.language.equals("ita")) {
                                Toast.makeText(Login.this, "E-mail non valido", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (AppData.language.equals("eng")) {
                            et_email.requestFocus();
                            et_email.setHint("Email");
                            et_email.setHintTextColor(Color.RED);
                        } else if (AppData.language.equals("ita")) {
                            et_email.requestFocus();
                            et_email.setHint("E-mail");
                            et_email.setHintTextColor(Color.RED);
                        }
                    }
                }
                else {
                    if(AppData.language.equals("ita"))
                    {
                        Toast.makeText(Login.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                    }
                    else if(AppData.language.equals("eng"))
                    {
                        Toast.makeText(Login.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; any other code falls through the switch and does
        // nothing.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // An empty result array comes back when the permission request is interrupted; it
                // is treated like a denial.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();

                    // Touches outside do not close the alert, so the user reaches settings through
                    // OK or dismisses it with Back.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setMessage("Without this permission the app will not work in Marshmallow.Please uninstall and reinstall again" );
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's system details page, where the permission can be
                            // granted by hand.
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(i, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } });
                    alertDialog.show();

                }
                return;
            }
        }
    }


    /**
     * Sends loginForm to urlJsonObj, so callers must set both first. The progress bar stays
     * visible until a known status, or OK on the error alert, hides it. Success saves the session
     * and opens LandingPage.
     */
    public void makeLoginRequest() {
        progressBar.setVisibility(View.VISIBLE);
        // A null JSON body combined with the getBody override below makes this a form-encoded POST
        // whose reply Volley still parses as JSON.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.POST,urlJsonObj, null,
           new Response.Listener<JSONObject>() {
              @Override
                public void onResponse(JSONObject response) {
                  Log.d(TAG, response.toString());
                  try {

                      // getString throws JSONException when "status" or "message" is absent, which
                      // jumps to the catch below with no toast.
                      String status=response.getString("status");
                      String message=response.getString("message");
                      // Only "true", "false" and "failed" are handled; any other status matches no
                      // branch and leaves the screen unchanged.
                      if(status.equals("true"))
                      {

                          // Each AppData field is set in turn, so a missing userinfo key throws
                          // partway through, after the earlier fields are set and before any
                          // preference is written.
                          JSONObject userinfo=response.getJSONObject("userinfo");
                          AppData.user_id=userinfo.getString("userid");
                          AppData.name=userinfo.getString("name");
                          AppData.email=userinfo.getString("email");
                          AppData.authtoken=userinfo.getString("authtoken");
                          AppData.phone=userinfo.getString("phone");
                          AppData.devicetoken=userinfo.getString("device_token");
                          AppData.device_type=userinfo.getString("device_type");
                          AppData.userimage=userinfo.getString("userimage");
                          AppData.main_userimage=userinfo.getString("main_userimage");
                          AppData.notificationStatus=userinfo.getString("notificationStatus");
                          AppData.distance=userinfo.getString("distance");
                          // Saving the credentials and then the "A" flag is what lets the next
                          // onCreate sign in again without the form.
                          final SharedPreferences directloginpreferences = getSharedPreferences("MY_PREFS_NAME234", MODE_PRIVATE);
                          SharedPreferences.Editor directloginpreferencesEditor = directloginpreferences.edit();

                          directloginpreferencesEditor.putString("name", Email);
                          directloginpreferencesEditor.putString("idName", Password);
                          directloginpreferencesEditor.commit();
                          SharedPreferences loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
                          SharedPreferences.Editor loginPrefsDditor = loginPrefs.edit();
                          loginPrefsDditor.putString("saveLogin","A");
                          loginPrefsDditor.commit();
                          Log.d("Savelogin",String.valueOf(directloginpreferencesEditor.putString("saveLogin","A")));
                          // "logindetails" mirrors the AppData session fields; facebook_login
                          // "false" records that this session came from email sign-in.
                          SharedPreferences.Editor   editor = getSharedPreferences("logindetails", MODE_PRIVATE).edit();
                          editor.putString("user_id",AppData.user_id);
                          editor.putString("name",AppData.name);
                          editor.putString("email",AppData.email);
                          editor.putString("authtoken",AppData.authtoken);
                          editor.putString("phone",AppData.phone);
                          editor.putString("devicetoken",AppData.devicetoken);
                          editor.putString("device_type",AppData.device_type);
                          editor.putString("userimage",AppData.userimage);
                          editor.putString("main_userimage",AppData.main_userimage);
                          editor.putString("facebook_login","false");
                          editor.putString("notificationStatus",AppData.notificationStatus);
                          editor.putString("distance",AppData.distance);

                          // The coordinates are narrowed from double to float, which keeps only
                          // about seven significant digits.
                          editor.putFloat("lat", (float) AppData.lat);
                          editor.putFloat("lon", (float) AppData.lon);
                          editor.commit();
                          Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                          progressBar.setVisibility(View.INVISIBLE);
                          // Marks the user as signed in rather than a guest, in memory and in the
                          // "guestuser" file.
                          AppData.GuestUSER=false;
                          guesteditor.putBoolean("guestornot",AppData.GuestUSER);
                          guesteditor.commit();
                          // LandingPage gets the extra "home"; finish removes this screen so Back
                          // does not return to the form.
                          Intent i=new Intent(Login.this,LandingPage.class);
                          i.putExtra("LandingPage", "home");
                          startActivity(i);
                          finish();
                      }
                      else if(status.equals("false"))
                      {
                          Toast.makeText(Login.this,message,Toast.LENGTH_SHORT).show();
                          progressBar.setVisibility(View.INVISIBLE);

                      }
                      else if(status.equals("failed"))
                      {
                          Toast.makeText(Login.this,message,Toast.LENGTH_SHORT).show();
                          rl_forgot.setEnabled(false);
                          rl_forgot.setClickable(false);
                          progressBar.setVisibility(View.INVISIBLE);


                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
                }
            }, new Response.ErrorListener() {
               @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Log.d("ERROR:", error.toString());
                    AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();

                    if (AppData.language.equals("eng")) {
                        alertDialog.setMessage("ServerError!!!!" );

                    }
                    else if(AppData.language.equals("ita")){
                        alertDialog.setMessage("Errore del server!!!!" );
                    }
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            progressBar.setVisibility(View.INVISIBLE);
                        } });
                    alertDialog.show();
                }
        }) {
            @Override
            public byte[] getBody() {
                return loginForm.getBytes();
            }
            @Override
            public String getBodyContentType() {
                // Overriding the content type tells the server to read the body as a URL-encoded
                // form, not JSON.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        // The timeout is 50000 ms, or 50 seconds. retry rethrows the error, so the first timeout
        // or failure goes straight to the error listener and the request is never sent again.
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        // All sign-ins share this URL, so a kept answer could be another account's
        jsonObjReq.setShouldCache(false);
        AppData.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of the named package. A missing
     * package or algorithm is only logged.
     */
    public void getFbKeyHash(String packageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHashFB:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                System.out.println("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("NameNotFoundExp : ", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.i("NoSuchAlgorithmExp : ", e.toString());
        }
    }
    @Override
    public void onBackPressed() {

        // After the default Back handling, LoginNewPage is started and finishAffinity closes the
        // screens beneath this one in the task.
        super.onBackPressed();
        Intent i=new Intent(this,LoginNewPage.class);
        startActivity(i);
        finishAffinity();
    }

    /**
     * Builds a full-screen form for address, phone and birth date, sent to
     * Vol_Socisl_SignUp_Login. It cannot be closed with Back, only with its close button or by a
     * successful signup. The birth date label is set with setText, not setHint, which is why the
     * signup compares the field's text with that label.
     */
    public void customDialog()
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View shop_settings = inflater.inflate(R.layout.custom_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(shop_settings);
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.RIGHT);
        top_bar_name=(LatoRegularTextView)shop_settings.findViewById(R.id.top_bar_name);
        add=(LatoLightEditText)shop_settings.findViewById(R.id.address);
        phone=(LatoLightEditText)shop_settings.findViewById(R.id.ph);
        date_of_birth=(LatoLightEditText)shop_settings.findViewById(R.id.dob);
        facebooksignup=(TextView)shop_settings.findViewById(R.id.signup);
        if(AppData.language.equals("eng")){
            add.setHint("Address");
            phone.setHint("Phone Number");
            date_of_birth.setText("Date Of Birth");
            top_bar_name.setText("FILL THE DETAILS");
            facebooksignup.setText("SIGNUP");}
        else if(AppData.language.equals("ita")){
            top_bar_name.setText("COMPLETA I DETTAGLI");
            add.setHint("Indirizzo");
            phone.setHint("Numero di telefono");
            date_of_birth.setText("Data di nascita");
            facebooksignup.setText("REGISTRAZIONE");
        }

        // Seeds year, month and day with today before the picker is first built, since
        // onCreateDialog reads them for both its start date and its upper limit.
        setCurrentDay();
        setCurrentMonth();
        setCurrentYear();
        // Not focusable, so a tap fires the click listener and opens the picker instead of the
        // keyboard.
        shop_settings.findViewById(R.id.dob).setFocusable(false);
        shop_settings.findViewById(R.id.close_dlog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });
        // Order matters here: the current text is saved first, the picker opens, and then today's
        // date is written into the field. A cancelled pick relies on that saved text to undo the
        // write.
        date_of_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dobBeforePicker = date_of_birth.getText().toString();
                // Activity.showDialog calls onCreateDialog only the first time for this id and
                // reuses that dialog afterwards.
                showDialog(DATE_DIALOG_ID);
                final Calendar c = Calendar.getInstance();
                day  = c.get(Calendar.DAY_OF_MONTH);
                final Calendar c1 = Calendar.getInstance();
                month  = c1.get(Calendar.MONTH);
                final Calendar c2 = Calendar.getInstance();
                year  = c2.get(Calendar.YEAR);
                // Calendar months start at 0, so month index 1 with day 7 is written as 2/7
                // followed by the year.
                date_of_birth.setText((month + 1) + "/" + day + "/" + year);
                stringdob=month + 1+"/"+day+"/"+year;
            }
        });

        facebooksignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are copied into fields because the background task reads them
                // later from its own thread.
                addressforfb=add.getText().toString().trim();
                phoneforfb=phone.getText().toString().trim();
                dobforfb=date_of_birth.getText().toString().trim();
                // Checks run in order: address, phone, then birth date; only the last one shows a
                // toast.
                if(addressforfb.length()>0)
                {
                    if(phoneforfb.length()>0) {
                        // The birth date is accepted once the text differs from the label for the
                        // current language. With a language other than "eng" or "ita", no request
                        // is sent and nothing is shown.
                        if(AppData.language.equals("eng")){
                            if(!dobforfb.equals("Date Of Birth")) {
                                new Login.Vol_Socisl_SignUp_Login().execute(); }
                            else {
                                Toast.makeText(Login.this, "Enter Date of Birth", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(AppData.language.equals("ita")){
                            if(!dobforfb.equals("Data di nascita")) {
                                new Login.Vol_Socisl_SignUp_Login().execute(); }
                            else {
                                Toast.makeText(Login.this, "Inserisci data di nascita", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else {
                        if(AppData.language.equals("eng")){
                            phone.requestFocus();
                            phone.setHint("Phone Number");
                            phone.setHintTextColor( Color.RED );
                        }
                        else if(AppData.language.equals("ita")){
                            phone.requestFocus();
                            phone.setHint("Numero di telefono");
                            phone.setHintTextColor( Color.RED );
                        }

                    }

                }
                else {
                    if(AppData.language.equals("eng")){
                        add.requestFocus();
                        add.setHint("Address");
                        add.setHintTextColor( Color.RED );
                    }
                    else if(AppData.language.equals("ita")){
                        add.requestFocus();
                        add.setHint("Indirizzo");
                        add.setHintTextColor( Color.RED );
                    }
                }
            }
        });
        // Checked each time the form is built, so a signup that failed before shows the failure
        // toast when the form next opens.
        if(apiresponse==false) {
            mBottomSheetDialog.dismiss();
            if (AppData.language.equals("eng")) {
                Toast.makeText(this, "Failed to fetch response", Toast.LENGTH_SHORT).show();
            } else if (AppData.language.equals("ita")) {
                Toast.makeText(this, "Impossibile recuperare la risposta", Toast.LENGTH_SHORT).show();
            }
        }
        mBottomSheetDialog.show();
    }
    /**
     * Posts the Facebook profile and the customDialog inputs as a multipart form. The network call
     * and the parsing run in doInBackground; navigation happens in onPostExecute on the UI thread.
     */
    private class Vol_Socisl_SignUp_Login extends AsyncTask<Void, Void, Void> {
        String result, statusasyn, message;
        /**
         * 90000 ms is 90 seconds, for both connecting and reading.
         */
        private static final long CONNECT_TIMEOUT_MILLIS = 90000; // 90 sec
        private static final long READ_TIMEOUT_MILLIS = 90000; // 90 sec
        JSONObject jobj, userinfo;
        int statuscode;
        JSONObject res, response1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so touching the progress bar here is
            // allowed.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                final OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                // Repeats a call that did not succeed up to 3 more times, so at most 4 calls are
                // made. If all fail, the last response is returned as it is.
                client.interceptors().add(new Interceptor() {
                    @Override
                    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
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

                MultipartBuilder requestBody ;
                requestBody = new MultipartBuilder()
                        .type(MultipartBuilder.FORM);

                // The Facebook signup endpoint on the same base URL as the email sign-in.
                String url_profile= AppData.url+"/Signup/facebooksignup";

                Log.d("Driver_Profile_PHP",url_profile);



                    requestBody.addFormDataPart("usertype", "1");
                    requestBody.addFormDataPart("name", AppData.fbFullName);
                    requestBody.addFormDataPart("email",AppData.fbEmail);
                    requestBody.addFormDataPart("facebook_id", AppData.fbUserID);
                    requestBody.addFormDataPart("facebook_token",AppData.fbToken);
                    requestBody.addFormDataPart("device_token", AppData.devicetoken);
                    requestBody.addFormDataPart("device_type", "1");
                    requestBody.addFormDataPart("gender", fbGender);
                    requestBody.addFormDataPart("date_of_birth", dobforfb);
                    requestBody.addFormDataPart("address", addressforfb);
                    requestBody.addFormDataPart("phone", phoneforfb);
                    // mode is read fresh from "save_lang" with a space default, not taken from
                    // Lmode.
                    requestBody.addFormDataPart("mode", sharedPreferences2.getString("mode", " "));

                RequestBody reqBody = requestBody.build();
                Request okrequest = new Request.Builder()
                        .url(url_profile)
                        .post(reqBody)
                        .build();

                // execute blocks, which is fine here because doInBackground runs off the UI
                // thread.
                com.squareup.okhttp.Response response =  client.newCall(okrequest).execute();
                result = response.body().string();

                jobj = new JSONObject(result);
                statusasyn = jobj.getString("status");
                message = jobj.getString("message");
                // Only "success" saves the session: AppData is filled from userinfo and mirrored
                // into "logindetails" with facebook_login "true" and the birth date under
                // "date_of_birth".
                if (statusasyn.equals("success")) {
                    userinfo = jobj.getJSONObject("userinfo");
                    SharedPreferences.Editor editor =getSharedPreferences("logindetails", Context.MODE_PRIVATE).edit();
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
                    editor.putString("devicetoken",AppData.devicetoken);
                    editor.putString("device_type","1");
                    editor.putString("facebook_login","true");
                    editor.putString("notificationStatus", AppData.notificationStatus);
                    editor.putString("distance", AppData.distance);
                    editor.putString("gender", AppData.gender);
                    editor.putString("date_of_birth", AppData.dob);
                    editor.commit();

                }
                Log.d("Result", result.toString());

            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            // A null-safe comparison; "success" opens LandingPage with the "home" extra and closes
            // this screen.
            if ("success".equals(statusasyn)) {
                Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
                Intent i=new Intent(Login.this,LandingPage.class);
                i.putExtra("LandingPage", "home");
                startActivity(i);
                finish();

            }else {
                // Any other outcome clears apiresponse and toasts the server's message, which is
                // null when the call failed before the message was read.
                apiresponse=false;
                Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * setCurrentDay, setCurrentMonth and setCurrentYear each read a separate Calendar, and
     * customDialog calls all three before the picker is created.
     */
    public void setCurrentDay() {

        final Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
    }

    public void setCurrentYear() {

        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
    }

    public void setCurrentMonth() {

        final Calendar cal = Calendar.getInstance();
        month = cal.get(Calendar.MONTH);
    }
    /**
     * Called when a date is confirmed. It replaces the stored date, which also becomes the new
     * limit onDateChanged uses if the picker is shown again.
     */
    public DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // Month index 11 with day 3 is written as 12/3 followed by the year.
            date_of_birth.setText((month + 1) + "/" + day + "/" + year);
            stringdob=month + 1+"/"+day+"/"+year;
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        final Calendar c = Calendar.getInstance();
        switch (id) {
            case DATE_DIALOG_ID:
                // The picker starts at the stored year, month and day.
                DatePickerDialog _date = new DatePickerDialog(this,
                        datePickerListener,
                        year, month,day)
                {
                    @Override
                    public void onDateChanged(DatePicker view, int yr, int monthOfYear,int dayOfMonth)
                    {
                        // Scrolling past the stored date snaps back to it. With month index 5
                        // stored, moving to month 6 of the same year resets the picker; so does
                        // any later year, or a later day within the stored month.
                        if(yr > year)
                            view.updateDate(year, month,day);

                        if( monthOfYear > month && yr == year )
                            view.updateDate(year, month,day);

                        if( dayOfMonth > day && yr == year && monthOfYear == month)
                            view.updateDate(year, month,day);


                    }
                };
                // The latest selectable moment is one second (1000 ms) before the picker was
                // built, so future dates cannot be chosen.
                _date.getDatePicker().setMaxDate(c.getTimeInMillis()-1000);
                // Restores the text the field held before the picker opened, undoing the date the
                // click handler wrote; a restored label again makes the signup ask for a birth
                // date.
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
     * Sends the Facebook email, mode and device token to a check endpoint. A known account is
     * signed in directly, "inactive" and "Failed" show the server's message, and every other
     * outcome opens customDialog to collect signup details.
     */
    private class Vol_FB_Signupchking extends AsyncTask<Void, Void, Void> {
        String result, status1, message;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000; // 90 sec
        private static final long READ_TIMEOUT_MILLIS = 90000; // 90 sec
        JSONObject jobj, userinfo;
        int statuscode;
        boolean statusasyn;
        JSONObject res, response1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                final OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.setReadTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
                client.interceptors().add(new Interceptor() {
                    @Override
                    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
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

                MultipartBuilder requestBody;
                requestBody = new MultipartBuilder()
                        .type(MultipartBuilder.FORM);

                    String url = AppData.url + "/Fbemail_checking";

                    Log.d("FB Email Check:::::", url);
                Log.d("Email",":::"+fbEmail);
                Log.d("mode",":::"+sharedPreferences2.getString("mode"," "));
                Log.d("device_token",":::"+AppData.devicetoken);
                Log.d("device_type",":::1");

                    // The email comes from this screen's fbEmail field, not from AppData.fbEmail,
                    // which the signup task uses.
                    requestBody.addFormDataPart("email", fbEmail);
                    requestBody.addFormDataPart("mode", sharedPreferences2.getString("mode"," "));
                    requestBody.addFormDataPart("device_token", AppData.devicetoken);
                    requestBody.addFormDataPart("device_type", "1");

                    RequestBody reqBody = requestBody.build();
                    Request okrequest = new Request.Builder()
                            .url(url)
                            .post(reqBody)
                            .build();

                    com.squareup.okhttp.Response response = client.newCall(okrequest).execute();
                    result = response.body().string();

                    jobj = new JSONObject(result);
                Log.d("FB Result","::::"+jobj.toString());
                    status1 = jobj.getString("status");
                    message = jobj.getString("message");
                    // Here the user object is under "Details", and the birth date is stored in
                    // "logindetails" under the key "dob", not "date_of_birth".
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
                        SharedPreferences.Editor editor =getSharedPreferences("logindetails", Context.MODE_PRIVATE).edit();
                        editor.putString("user_id", AppData.user_id);
                        editor.putString("usertype", AppData.usertype);
                        editor.putString("email", AppData.email);
                        editor.putString("name", AppData.name);
                        editor.putString("address", AppData.address);
                        editor.putString("phone", AppData.phone);
                        editor.putString("authtoken", AppData.authtoken);
                        editor.putString("userimage", AppData.userimage);
                        editor.putString("main_userimage", AppData.main_userimage);
                        editor.putString("devicetoken",AppData.devicetoken);
                        editor.putString("device_type","1");
                        editor.putString("facebook_login","true");
                        editor.putString("notificationStatus", AppData.notificationStatus);
                        editor.putString("distance", AppData.distance);
                        editor.putString("gender", AppData.gender);
                        editor.putString("dob", AppData.dob);
                        editor.commit();

                    }
                    Log.d("Result", result.toString());


            } catch (Exception e) {
                Log.d("OKHTTP_RESULT", "ERROR : " + e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.INVISIBLE);
            // The success toast picks its language from the saved "lang" value, not
            // AppData.language; for other values no toast is shown, but LandingPage still opens.
            if ("success".equals(status1)) {
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    Toast.makeText(Login.this, "Facebook Login Successfully", Toast.LENGTH_SHORT).show();
                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    Toast.makeText(Login.this, "Login di Facebook avvenuto con successo", Toast.LENGTH_SHORT).show();
                }
                Intent i=new Intent(Login.this,LandingPage.class);
                i.putExtra("LandingPage", "home");
                startActivity(i);
                finish();
            } else if ("inactive".equals(status1)) {
                AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(message);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } });
                alertDialog.show();

            }  else if ("Failed".equals(status1)) {
                AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(message);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } });
                alertDialog.show();

            }else {
                // Covers every other status, including null after a failed call, by opening the
                // signup form.
                customDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh editor each time, so the guest flag written on success goes through an editor
        // created in this resume.
        guesteditor=getSharedPreferences("guestuser", Context.MODE_PRIVATE).edit();
        // "" is the default here, so with no saved language neither localized branch below runs
        // and the layout's own texts stay.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::", "" + AppData.language);
        AppData.mode = sharedPreferences2.getString("mode", "");
        cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // Calls the token refresh hook of AppData.MyFirebaseInstanceIDService directly
            // whenever a connection is reported.
            AppData.MyFirebaseInstanceIDService firebaseInstanceIdService = new AppData.MyFirebaseInstanceIDService();
            firebaseInstanceIdService.onTokenRefresh();
            if (AppData.devicetoken == null) {
                AppData.devicetoken = FirebaseInstanceId.getInstance().getToken();
            }
            Log.d("DEVICE_TOKEN_APPDATA", ":::::::::::::::::" + AppData.devicetoken);
        } else {
            if (AppData.language.equals("eng")) {
                Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();

            } else if (AppData.language.equals("ita")) {
                Toast.makeText(this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
            }
        }
        // The token is read again regardless of connectivity, replacing any value set in the
        // branch above; the next manual sign-in sends this value.
        AppData.devicetoken = FirebaseInstanceId.getInstance().getToken();
        Log.d("DEVICE_TOKEN_APPDATA", "" + AppData.devicetoken);


        // Only "eng" and "ita" set texts; any other value leaves the layout's defaults.
        if(AppData.language.equals("eng")) {
            txt_forgot.setText("Forgot password?");
            login.setText("Login and START SHOPPING!!!");
            et_email.setHint("Email");
            et_pass.setHint("Password");
            textback.setText("...Go BACK to Home Page");
            Resgister.setText("LOGIN");
            becomepart.setText("Insert your email and password used\nduring registration");


        }else if(AppData.language.equals("ita")){
            txt_forgot.setText("Ha dimenticato la password?");
            login.setText("Accedi e BUON SHOPPING!!!");
            et_email.setHint("E-mail");
            et_pass.setHint("Parola d'ordine");
            textback.setText("...Torna alla pagina iniziale");
            Resgister.setText("ACCESSO");
            becomepart.setText("Inserisci la tua email e password utilizzate\ndurante la registrazione");

        }
    }
}
