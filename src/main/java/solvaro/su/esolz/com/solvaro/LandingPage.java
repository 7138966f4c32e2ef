/*
 * Hosts the app's main screen: a navigation drawer whose entries swap fragments into one
 * container, a notification badge, and the logout flow. onCreate reads the guest flag from the
 * guestuser preferences and wires each drawer entry, sending guests to a login prompt or straight
 * to the login screen, then picks the first fragment from the intent's LandingPage extra. onResume
 * reloads the saved language into the shared AppData.language, relabels the drawer and, for
 * logged-in users, registers a receiver that refreshes the badge from AppData.badgecount. Logout
 * posts the user id and device token on a background thread and, on a success status, clears login
 * preferences and restarts at the login screen.
 */
package solvaro.su.esolz.com.solvaro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.fragment.AppointmentFrag;
import solvaro.su.esolz.com.solvaro.fragment.CatagoryFrag;
import solvaro.su.esolz.com.solvaro.fragment.NotificationFrag;
import solvaro.su.esolz.com.solvaro.fragment.ProductListing;
import solvaro.su.esolz.com.solvaro.fragment.ProfileFrag;
import solvaro.su.esolz.com.solvaro.fragment.SettingsFrag;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.push.MyFirebaseMessagingService;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class LandingPage extends FragmentActivity {

    DrawerLayout drawer_layout;
    /**
     * opendrawer is the menu button that opens the drawer; paneldrawer is the drawer panel passed
     * to every openDrawer and closeDrawer call.
     */
    LinearLayout opendrawer, paneldrawer;
    ImageView cur_location;
    GPSTracker gps;
    View divider;
    /**
     * pro is the progress view, visible only while a Logout task runs; Button_NotificationCounter
     * is the badge container, hidden while the notification list is shown.
     */
    RelativeLayout logout,pro,Button_NotificationCounter;

    TextView text_notificationcounter;
    /**
     * sharedPreferences2 is the save_lang file with the lang key, sharedPreferences the
     * logindetails file with name, user_id and devicetoken, and shreadprefgust the guestuser file
     * whose guestornot flag splits every guest and logged-in branch.
     */
    SharedPreferences sharedPreferences, sharedPreferences2,shreadprefgust, sharedPreferencesbatch;
    SharedPreferences.Editor editor3, editor2,guestusereditor,batchsharedPrefeditor;
    ConnectionDetector connectionDetector;
    Context ctx;
    /**
     * Reassigned on each navigation; every transaction replaces whatever fragment sits in
     * R.id.blank and none is added to the back stack.
     */
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * editprofile serves as the screen title; the others are drawer entries, where the selected
     * one is painted #F08E33 and the rest black.
     */
    LatoBoldTextView editprofile, txtname, txtlogout, txtnotification, txtappointmemt, txthome, txtseetings, txtpro;
    private Activity mActivity = null;
    /**
     * Non-null only between registration in onResume and unregistration in onStop, which stops
     * onResume from registering a second receiver.
     */
    MyReceiver myReceiver;


    /**
     * Builds the screen once: binds views, reads the language, login and guest preferences, asks
     * for location, attaches every navigation listener and then places the first fragment chosen
     * by the intent. onResume runs right after and sets the drawer captions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry; the profile entry applies the same mode again after
        // swapping fragments.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_landing_page);

        mActivity = this;
        ctx = this;

        connectionDetector = new ConnectionDetector(LandingPage.this);

        pro = (RelativeLayout) findViewById(R.id.pro);
        // The progress overlay stays hidden until Logout.onPreExecute shows it.
        pro.setVisibility(View.GONE);

        gps = new GPSTracker(LandingPage.this);

        // setStatusBarColor exists only from API 21, and the system paints the status bar colour
        // only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both calls sit behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);

        SharedPreferences sharedPref = getSharedPreferences(
                "batchsharedPref", Context.MODE_PRIVATE);
        batchsharedPrefeditor = sharedPref.edit();

        String token = sharedPreferences.getString("devicetoken", " ");

        txtlogout = (LatoBoldTextView) findViewById(R.id.txtlogout);
        txtnotification = (LatoBoldTextView) findViewById(R.id.txtnotification);
        txtappointmemt = (LatoBoldTextView) findViewById(R.id.txtappointmemt);
        editprofile = (LatoBoldTextView) findViewById(R.id.editprofile);
        txtseetings = (LatoBoldTextView) findViewById(R.id.txtseetings);
        txtpro = (LatoBoldTextView) findViewById(R.id.txtpro);
        txthome = (LatoBoldTextView) findViewById(R.id.txthome);

        // Home starts selected; every navigation handler repeats this pattern of one highlighted
        // entry and black for the rest.
        txthome.setTextColor(Color.parseColor("#F08E33"));
        txtlogout.setTextColor(Color.parseColor("#000000"));
        txtnotification.setTextColor(Color.parseColor("#000000"));
        txtappointmemt.setTextColor(Color.parseColor("#000000"));
        txtseetings.setTextColor(Color.parseColor("#000000"));
        txtpro.setTextColor(Color.parseColor("#000000"));

        Button_NotificationCounter = (RelativeLayout) findViewById(R.id.rl_notification);
        text_notificationcounter = (TextView) findViewById(R.id.text_notificationcounter);

        logout = (RelativeLayout) findViewById(R.id.logout);

        txtname = (LatoBoldTextView) findViewById(R.id.txtname);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        paneldrawer = (LinearLayout) findViewById(R.id.paneldrawer);
        opendrawer = (LinearLayout) findViewById(R.id.menu);

        divider = findViewById(R.id.divider);

        // guestornot defaults to false, so a missing guestuser file counts as a logged-in user.
        // Guests get an empty name and an invisible divider, which still keeps its layout space.
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            txtname.setText(sharedPreferences.getString("name", " "));
        } else {
            txtname.setText("");
            divider.setVisibility(View.INVISIBLE);
        }

        // requestPermissions is asynchronous, so the provider check below runs before the user
        // answers; the answer arrives later in onRequestPermissionsResult.
        accessLoc();
        // Only when the tracker reports both isGPSEnabled and isNetworkEnabled false does it show
        // its settings alert and call getLocation.
        if (!gps.isGPSEnabled && !gps.isNetworkEnabled) {
            gps.showSettingsAlert();
            gps.getLocation();
            Log.d("GPSENABLED", "GPS IS ENABLED");
        }

        // The flag is read once here, so which profile listener is attached stays fixed for this
        // activity instance even if the guest state changes; the notification and settings
        // handlers instead test the flag on each click.
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            txtpro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title changes only for the codes eng and ita; any other value of
                    // AppData.language leaves the previous title in place.
                    if(AppData.language.equals("eng")) {
                        editprofile.setText("PROFILE");
                    } else if(AppData.language.equals("ita")){
                        editprofile.setText("PROFILO");
                    }

                    editprofile.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#000000"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#F08E33"));

                    // The badge shows on every screen except the notification list.
                    Button_NotificationCounter.setVisibility(View.VISIBLE);

                    // Nothing is pushed on the back stack and onBackPressed below never calls
                    // super, so Back never steps through earlier screens.
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    ProfileFrag frag = new ProfileFrag();
                    fragmentTransaction.replace(R.id.blank, frag);
                    fragmentTransaction.commit();

                    // Re-applies the hidden-keyboard mode once the profile fragment has been
                    // placed.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    drawer_layout.closeDrawer(paneldrawer);
                }
            });
        } else if (shreadprefgust.getBoolean("guestornot",false)){
            txtpro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For guests the profile entry leaves Home highlighted and only shows a login
                    // prompt, opening no fragment.
                    editprofile.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#F08E33"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));

                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingPage.this);

                    // English is used only when lang equals eng; any other value, including a
                    // missing key read as a single space, gets the Italian text.
                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        builder.setMessage("You have to login first");
                    } else{
                        builder.setMessage("Devi prima effettuare il login");
                    }

                    builder.setCancelable(false);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        txthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both language codes give the same title.
                if(AppData.language.equals("eng")) {
                    editprofile.setText("My Moremon");
                } else if(AppData.language.equals("ita")){
                    editprofile.setText("My Moremon");
                }

                editprofile.setTextColor(Color.parseColor("#000000"));
                txthome.setTextColor(Color.parseColor("#F08E33"));
                txtlogout.setTextColor(Color.parseColor("#000000"));
                txtnotification.setTextColor(Color.parseColor("#000000"));
                txtappointmemt.setTextColor(Color.parseColor("#000000"));
                txtseetings.setTextColor(Color.parseColor("#000000"));
                txtpro.setTextColor(Color.parseColor("#000000"));

                Button_NotificationCounter.setVisibility(View.VISIBLE);

                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                CatagoryFrag frag = new CatagoryFrag();
                fragmentTransaction.replace(R.id.blank, frag);
                fragmentTransaction.commit();
                drawer_layout.closeDrawer(paneldrawer);
            }
        });

        txtnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tested at click time, so guests get the login prompt instead of the notification
                // list.
                if (!shreadprefgust.getBoolean("guestornot",false)) {

                    if(AppData.language.equals("eng")) {
                        editprofile.setText("NOTIFICATION");
                    } else if(AppData.language.equals("ita")){
                        editprofile.setText("NOTIFICA");
                    }

                    editprofile.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#000000"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));
                    txtnotification.setTextColor(Color.parseColor("#F08E33"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));


                    // Hidden while notifications are on screen; the home, profile, settings
                    // entries make it visible again.
                    Button_NotificationCounter.setVisibility(View.GONE);

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.blank, new NotificationFrag());
                    fragmentTransaction.commit();
                    drawer_layout.closeDrawer(paneldrawer);
                } else {
                    txthome.setTextColor(Color.parseColor("#F08E33"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));

                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingPage.this);

                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        builder.setMessage("You have to login first");
                    } else{
                        builder.setMessage("Devi prima effettuare il login");
                    }

                    builder.setCancelable(false);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        txtappointmemt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Appointments opens for guests and logged-in users alike and leaves the badge
                // visibility unchanged.
                if(AppData.language.equals("eng")) {
                    editprofile.setText("APPOINTMENTS");
                } else if(AppData.language.equals("ita")){
                    editprofile.setText("APPUNTAMENTI");
                }

                editprofile.setTextColor(Color.parseColor("#000000"));
                txthome.setTextColor(Color.parseColor("#000000"));
                txtlogout.setTextColor(Color.parseColor("#000000"));
                txtnotification.setTextColor(Color.parseColor("#000000"));
                txtappointmemt.setTextColor(Color.parseColor("#F08E33"));
                txtseetings.setTextColor(Color.parseColor("#000000"));
                txtpro.setTextColor(Color.parseColor("#000000"));

                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.blank, new AppointmentFrag());
                fragmentTransaction.commit();
                drawer_layout.closeDrawer(paneldrawer);
            }
        });

        txtseetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!shreadprefgust.getBoolean("guestornot",false)) {

                    if(AppData.language.equals("eng")) {
                        editprofile.setText("SETTINGS");
                    } else if(AppData.language.equals("ita")){
                        editprofile.setText("IMPOSTAZIONI");
                    }

                    editprofile.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#000000"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));

                    Button_NotificationCounter.setVisibility(View.VISIBLE);

                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#F08E33"));
                    txtpro.setTextColor(Color.parseColor("#000000"));


                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.blank, new SettingsFrag());
                    fragmentTransaction.commit();
                    drawer_layout.closeDrawer(paneldrawer);
                } else {
                    txthome.setTextColor(Color.parseColor("#F08E33"));
                    txtlogout.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));

                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingPage.this);

                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        builder.setMessage("You have to login first");
                    } else{
                        builder.setMessage("Devi prima effettuare il login");
                    }

                    builder.setCancelable(false);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        // Logged-in users log out through the server, and only with a connection; guests, in the
        // branch below, are signed out locally.
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    txtlogout.setTextColor(Color.parseColor("#F08E33"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));

                    if(connectionDetector.isConnectingToInternet()) {
                        new Logout().execute();
                    } else {
                        // The offline toast appears only for eng or ita; any other saved language
                        // shows nothing.
                        if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                            Toast.makeText(LandingPage.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        } else if(sharedPreferences2.getString("lang", " ").equals("ita")) {
                            Toast.makeText(LandingPage.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } else if (shreadprefgust.getBoolean("guestornot",false)){
            // For a guest this entry reads LOGIN; clicking clears the loginPrefs file without a
            // server call, starts LoginNewPage and finishAffinity closes this activity and those
            // below it in the task.
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    txtlogout.setTextColor(Color.parseColor("#F08E33"));
                    txtnotification.setTextColor(Color.parseColor("#000000"));
                    txtseetings.setTextColor(Color.parseColor("#000000"));
                    txtpro.setTextColor(Color.parseColor("#000000"));
                    txthome.setTextColor(Color.parseColor("#000000"));
                    txtappointmemt.setTextColor(Color.parseColor("#000000"));

                    editor2 = getSharedPreferences("loginPrefs",MODE_PRIVATE).edit();
                    editor2.clear();
                    editor2.commit();

                    Intent mainIntent = new Intent(LandingPage.this, LoginNewPage.class);
                    startActivity(mainIntent);
                    LandingPage.this.finishAffinity();

                }
            });
        }

        opendrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideSoftKeyboard uses the currently focused view, not v, so the keyboard closes
                // for whichever field holds focus.
                hideSoftKeyboard(v);
                drawer_layout.openDrawer(paneldrawer);
            }
        });

        // The LandingPage extra picks the first screen: none opens notifications, productlisting
        // and SetLoctionActivity open ProductListing titled by AppData.cat_name, and home opens
        // CatagoryFrag. getExtras() is dereferenced directly, so every launching intent must carry
        // at least one extra.
        if (getIntent().getExtras().getString("LandingPage") == null) {

            Log.d("FROM_PUSH","YES");
            if(sharedPreferences2.getString("lang",  " ").equals("eng")) {
                editprofile.setText("NOTIFICATION");
            } else if(AppData.language.equals("ita")){
                editprofile.setText("NOTIFICA");
            }

            editprofile.setTextColor(Color.parseColor("#000000"));
            txthome.setTextColor(Color.parseColor("#000000"));
            txtlogout.setTextColor(Color.parseColor("#000000"));
            txtnotification.setTextColor(Color.parseColor("#F08E33"));
            txtseetings.setTextColor(Color.parseColor("#000000"));
            txtpro.setTextColor(Color.parseColor("#000000"));

            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.blank, new NotificationFrag());
            fragmentTransaction.commit();

            drawer_layout.closeDrawer(paneldrawer);

        } else {

            if (getIntent().getExtras().getString("LandingPage").equals("productlisting")) {

                // Html.fromHtml renders markup and entities in the stored category name, so a name
                // stored as Food &amp; Drink shows as Food & Drink.
                editprofile.setText(Html.fromHtml(AppData.cat_name));

                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                ProductListing listing = new ProductListing();
                fragmentTransaction.replace(R.id.blank, listing);
                fragmentTransaction.commit();

                txthome.setTextColor(Color.parseColor("#F08E33"));
                txtlogout.setTextColor(Color.parseColor("#000000"));
                txtnotification.setTextColor(Color.parseColor("#000000"));
                txtseetings.setTextColor(Color.parseColor("#000000"));
                txtpro.setTextColor(Color.parseColor("#000000"));

            } else if (getIntent().getExtras().getString("LandingPage").equals("SetLoctionActivity")) {

                // Here the category name is shown upper-cased as stored, without HTML decoding.
                editprofile.setText(AppData.cat_name.toUpperCase());

                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                ProductListing listing = new ProductListing();
                fragmentTransaction.replace(R.id.blank, listing);
                fragmentTransaction.commit();

                txthome.setTextColor(Color.parseColor("#F08E33"));
                txtlogout.setTextColor(Color.parseColor("#000000"));
                txtnotification.setTextColor(Color.parseColor("#000000"));
                txtseetings.setTextColor(Color.parseColor("#000000"));
                txtpro.setTextColor(Color.parseColor("#000000"));
            }  else if (getIntent().getExtras().getString("LandingPage").equals("home")) {

                Log.d("FROM_PUSH",getIntent().getStringExtra("from")+"");

                if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                    editprofile.setText("My Moremon");
                } else if(sharedPreferences2.getString("lang", " ").equals("ita")){
                    editprofile.setText("My Moremon");
                }

                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                CatagoryFrag frag = new CatagoryFrag();
                fragmentTransaction.replace(R.id.blank, frag);
                fragmentTransaction.commit();

                txthome.setTextColor(Color.parseColor("#F08E33"));
                txtlogout.setTextColor(Color.parseColor("#000000"));
                txtnotification.setTextColor(Color.parseColor("#000000"));
                txtseetings.setTextColor(Color.parseColor("#000000"));
                txtpro.setTextColor(Color.parseColor("#000000"));
            }


            else {
                Toast.makeText(LandingPage.this, "Go to else block", Toast.LENGTH_SHORT).show();
            }
        }

        // The badge opens the notification list directly and hides itself; guests get the same
        // login prompt as the drawer entries.
        Button_NotificationCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shreadprefgust.getBoolean("guestornot",false)) {
                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        editprofile.setText("NOTIFICATION");
                    } else if(AppData.language.equals("ita")){
                        editprofile.setText("NOTIFICA");
                    }

                    Button_NotificationCounter.setVisibility(View.GONE);

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.blank, new NotificationFrag());
                    fragmentTransaction.commit();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LandingPage.this);

                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        builder.setMessage("You have to login first");
                    } else{
                        builder.setMessage("Devi prima effettuare il login");
                    }

                    builder.setCancelable(false);

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * Back never calls super, so it never just closes the screen. Logged-in users get a Yes/No
     * dialog, worded in English only when AppData.language is eng, whose Yes runs Logout when
     * online; guests go straight to the login screen with loginPrefs cleared.
     */
    @Override
    public void onBackPressed() {

        if (!shreadprefgust.getBoolean("guestornot",false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            if(AppData.language.equals("eng")) {
                builder.setTitle("Do you want to Logout?");
            } else {
                builder.setTitle("Vuoi veramente uscire?");
            }

            if(AppData.language.equals("eng")) {
                builder.setMessage("Click yes to exit!");
            } else {
                builder.setMessage("Fai clic su s\u00ec per uscire!");
            }

            builder.setCancelable(false);

            if(AppData.language.equals("eng")) {
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        if (connectionDetector.isConnectingToInternet()) {
                            new Logout().execute();
                        } else {
                            // Here the missing-key default is an empty string, so an unset
                            // language gets no toast.
                            if (sharedPreferences2.getString("lang", "").equals("eng")) {
                                Toast.makeText(LandingPage.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", "").equals("ita")) {
                                Toast.makeText(LandingPage.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            } else {
                // Italian caption for Yes; the action matches the English branch.
                builder.setPositiveButton("S\u00cc", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        if (connectionDetector.isConnectingToInternet()) {
                            new Logout().execute();
                        } else {
                            if (sharedPreferences2.getString("lang", "").equals("eng")) {
                                Toast.makeText(LandingPage.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", "").equals("ita")) {
                                Toast.makeText(LandingPage.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            if(AppData.language.equals("eng")) {
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (shreadprefgust.getBoolean("guestornot",false)){
            // Guests have no server session here: Back clears loginPrefs, starts LoginNewPage and
            // closes this task's activities.
            editor2 = getSharedPreferences("loginPrefs",MODE_PRIVATE).edit();
            editor2.clear();
            editor2.commit();

            Intent mainIntent = new Intent(LandingPage.this, LoginNewPage.class);
            startActivity(mainIntent);
            LandingPage.this.finishAffinity();
        }
    }

    /** The fine location request, and the settings screen launched after a denial. */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    /**
     * Only the location request code is handled. A grant needs no action; a denial or cancelled
     * request shows a dialog that ignores touches outside it and whose OK opens this app's system
     * settings page, reusing the request code for startActivityForResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
                    dialog.setCanceledOnTouchOutside(false);

                    // The message is set only for eng or ita; any other saved language leaves the
                    // dialog without text.
                    if(sharedPreferences2.getString("lang", " ").equals("eng")) {
                        dialog.setMessage("Without this permission the app will not work in Marshmallow.Please uninstall and reinstall again");
                    } else if(sharedPreferences2.getString("lang", " ").equals("ita")) {
                        dialog.setMessage("Senza questa autorizzazione l'applicazione non funziona in Marshmallow.Please disinstallare e reinstallare di nuovo");
                    }

                    dialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI carrying this app's package name selects its details
                            // page in system settings.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            i.setData(uri);
                            startActivityForResult(i, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    });

                    dialog.show();
                }
                return;
            }
        }
    }

    /**
     * Does nothing when fine location is already granted; otherwise it asks with
     * MY_PERMISSIONS_REQUEST_LOCATION so the answer is routed to onRequestPermissionsResult.
     */
    public void accessLoc() {
        if (ContextCompat.checkSelfPermission(mActivity,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due (the user denied it before) it is asked for again, and a new
            // denial shows the explanation in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Log.d("GRANTED", "YES");
                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
                Log.d("GRANTED", "NO");
            }
        }
    }

    /**
     * Public entry that selects the appointments screen the same way the drawer entry does, but
     * always with the English title.
     */
    public void clickAppointment() {

        editprofile.setText("APPOINTMENTS");
        editprofile.setTextColor(Color.parseColor("#000000"));
        txthome.setTextColor(Color.parseColor("#000000"));
        txtlogout.setTextColor(Color.parseColor("#000000"));
        txtnotification.setTextColor(Color.parseColor("#000000"));
        txtappointmemt.setTextColor(Color.parseColor("#F08E33"));
        txtseetings.setTextColor(Color.parseColor("#000000"));
        txtpro.setTextColor(Color.parseColor("#000000"));

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.blank, new AppointmentFrag());
        fragmentTransaction.commit();
        drawer_layout.closeDrawer(paneldrawer);
    }

    /**
     * Runs the server logout off the main thread: onPreExecute shows the progress view,
     * doInBackground posts the form and reads status and message, and onPostExecute, back on the
     * main thread, hides the progress and acts on status. An AsyncTask runs only once, so each
     * trigger creates a new instance.
     */
    public class Logout extends AsyncTask<Void, Void, Void> {

        private static final long READ_TIMEOUT_MILLIS = 90 * 1000;
        private static final long CONNECT_TIMEOUT_MILLIS = 90 * 1000;

        String result;

        JSONObject response1, res;
        JSONArray arr;

        /**
         * Stays null unless the reply parses and has a status key, which routes every failure to
         * the not-found branch.
         */
        String status = null;
        String msg;
        String url = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pro.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Body example: user_id 42 and devicetoken abc give loginid=42&devicetoken=abc; a
            // missing key contributes a single space.
            try {
                // creating okhttpclient object.
                OkHttpClient client = new OkHttpClient();

                // type of the content to send to the server.
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

                // creating the body of the request.
                RequestBody body = RequestBody.create(mediaType,
                        "loginid="+sharedPreferences.getString("user_id", " ")+"&devicetoken="+sharedPreferences.getString("devicetoken", " "));

                // creating the request to be send.
                Request request = new Request.Builder()
                        .url(AppData.url + "/Logout_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                // sending post request to the server and getting the response back as result.
                Response response = client.newCall(request).execute();
                // execute() blocks this background thread until the reply arrives, and
                // body().string() reads the whole reply into one string.
                result = response.body().string();

                Log.d("Logout:", result);

                // A reply that is not a JSON object throws here and lands in the outer catch; a
                // missing status or message key throws in the inner one, after status may already
                // be set.
                JSONObject jobj = new JSONObject(result);
                try {
                    status = jobj.getString("status");
                    msg = jobj.getString("message");

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } catch (Exception e) {
                // Network and parse failures are only logged; status then stays null.
                Log.v("logout Exception : ", e.toString());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pro.setVisibility(View.GONE);

            // The constant-first comparison lets a null status fall into the else branch. Only the
            // exact value success clears loginPrefs, starts LoginNewPage and closes the task's
            // activities with finishAffinity.
            if ("success".equals(status)) {

                if(sharedPreferences2.getString("lang",  " ").equals("eng")) {
                    Toast.makeText(LandingPage.this, "Log Out Successfully", Toast.LENGTH_SHORT).show();
                } else if(sharedPreferences2.getString("lang",  " ").equals("ita")){
                    Toast.makeText(LandingPage.this, "Torna a trovarci!", Toast.LENGTH_SHORT).show();
                }

                editor2 = getSharedPreferences("loginPrefs",MODE_PRIVATE).edit();
                editor2.clear();
                editor2.commit();

                Intent mainIntent = new Intent(LandingPage.this, LoginNewPage.class);
                startActivity(mainIntent);
                LandingPage.this.finishAffinity();

            } else {
                // Every other outcome, including network errors and unparsed replies, shows the
                // not-found message.
                if(sharedPreferences2.getString("lang",  " ").equals("eng")) {
                    Toast.makeText(LandingPage.this, "User not found", Toast.LENGTH_SHORT).show();
                } else if(sharedPreferences2.getString("lang", " ").equals("ita")) {
                    Toast.makeText(LandingPage.this, "Utente non trovato", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reloads the saved language into AppData.language, defaulting to an empty string, and
     * relabels the drawer for eng or ita. Unlike onResume it uses the logout caption even for
     * guests.
     */
    public void LanguageChange() {
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::",""+AppData.language);

        if(AppData.language.equals("eng")) {
            txtnotification.setText("NOTIFICATION");
            txtseetings.setText("SETTINGS");
            txtpro.setText("PROFILE");
            txthome.setText("HOME");
            txtappointmemt.setText("APPOINTMENTS");
            txtlogout.setText("LOGOUT");
        } else if(AppData.language.equals("ita")) {
            txtnotification.setText("NOTIFICA");
            txtseetings.setText("IMPOSTAZIONI");
            txtpro.setText("PROFILO");
            txthome.setText("INIZIO");
            txtappointmemt.setText("APPUNTAMENTI");
            txtlogout.setText("ESCI");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            // For logged-in users the home-page flag is YES from start and resume until a pause,
            // stop or destroy sets NO; guests never change it here.
            AppData.setIsHomePage("YES");
        }
    }

    /**
     * Runs after onCreate and on every return: reloads the language, login and guest preferences,
     * relabels the drawer, and for logged-in users registers the badge receiver and shows the
     * current count.
     */
    @Override
    protected void onResume() {
        super.onResume();

        gps = new GPSTracker(LandingPage.this);

        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);
        // Refreshed here, so click handlers that read AppData.language see the value saved when
        // the screen last resumed.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::",""+AppData.language);
        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);

        String user_id = sharedPreferences.getString("user_id", " ");

        Log.d("Auth_token", user_id);
        Log.d("GUESTUSERAPP", String.valueOf(shreadprefgust.getBoolean("guestornot",false)));

        if(sharedPreferences2.getString("lang",  " ").equals("eng")) {
            txtnotification.setText("NOTIFICATION");
            txtseetings.setText("SETTINGS");
            txtpro.setText("PROFILE");
            txthome.setText("HOME");
            txtappointmemt.setText("APPOINTMENTS");

            // Guests see LOGIN or ACCESSO on this entry, since for them it leads to the login
            // screen.
            if (!shreadprefgust.getBoolean("guestornot",false)) {
                txtlogout.setText("LOGOUT");
            } else if (shreadprefgust.getBoolean("guestornot",false)){
                txtlogout.setText("LOGIN");
            }

        }  else if(sharedPreferences2.getString("lang",  " ").equals("ita")){
            txtnotification.setText("NOTIFICA");
            txtseetings.setText("IMPOSTAZIONI");
            txtpro.setText("PROFILO");
            txthome.setText("INIZIO");
            txtappointmemt.setText("APPUNTAMENTI");

            if (!shreadprefgust.getBoolean("guestornot",false)) {
                txtlogout.setText("ESCI");
            } else if (shreadprefgust.getBoolean("guestornot",false)){
                txtlogout.setText("ACCESSO");
            }
        }

        if (!shreadprefgust.getBoolean("guestornot",false)) {
            AppData.setIsHomePage("YES");
            Log.d("NOTIFICATION", " :::" + AppData.isNotificationPage());
            Log.d("NOTIFICATION", " :::" + AppData.isHomePage());

            // The receiver is registered on resume for a logged-in user unless one still is (a
            // pause without a stop), and unregistered in onStop.
            if (myReceiver == null) {
                myReceiver = new MyReceiver();
                IntentFilter intentFilter = new IntentFilter();
                // Only broadcasts carrying MyFirebaseMessagingService.Home_Action reach the
                // receiver.
                intentFilter.addAction(MyFirebaseMessagingService.Home_Action);
                registerReceiver(myReceiver, intentFilter);
            }

            Log.d("badgecount::::::::", String.valueOf(AppData.badgecount));

            // Example: a badgecount of 3 shows the text 3 and 0 hides the counter; a negative
            // value matches neither test and leaves the counter as it was.
            if (AppData.badgecount > 0) {
                text_notificationcounter.setVisibility(View.VISIBLE);
                text_notificationcounter.setText(String.valueOf(AppData.badgecount));
            } else if (AppData.badgecount == 0) {
                text_notificationcounter.setVisibility(View.GONE);
            }
        } else {
            // Guests never see the counter.
            text_notificationcounter.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the badge when a Home_Action broadcast arrives. It reads the count from the static
     * AppData.badgecount, not from the intent, and, registered without a handler, it runs on the
     * main thread where the views may be changed.
     */
    private class MyReceiver extends WakefulBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("onReceive::::::::::", "Receiver is heat");
            if (!shreadprefgust.getBoolean("guestornot",false)) {
                Log.d("onReceive", String.valueOf(AppData.badgecount));
                if (AppData.badgecount > 0) {
                    text_notificationcounter.setVisibility(View.VISIBLE);
                    text_notificationcounter.setText(String.valueOf(AppData.badgecount));
                } else if (AppData.badgecount == 0) {
                    text_notificationcounter.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the keyboard using the window token of the focused view; with nothing focused it does
     * nothing.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null) {
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * For logged-in users it clears the home-page flag and unregisters the receiver. The catch
     * absorbs the exception thrown when no receiver is registered, and nulling the field lets the
     * next onResume register a fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("GUESTUSERAPP", String.valueOf(shreadprefgust.getBoolean("guestornot",false)));
        if (!shreadprefgust.getBoolean("guestornot", false)) {

            AppData.setIsHomePage("NO");
            try {
                unregisterReceiver(myReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            myReceiver = null;
        }
    }

    /**
     * Clears the home-page flag as soon as the screen leaves the foreground; onResume sets it
     * again on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            AppData.setIsHomePage("NO");
        }
    }

    /**
     * Leaves the home-page flag at NO when the activity ends, for logged-in users.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!shreadprefgust.getBoolean("guestornot",false)) {
            AppData.setIsHomePage("NO");
        }
    }
}
