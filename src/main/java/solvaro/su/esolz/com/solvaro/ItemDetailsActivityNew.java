/*
 * Shows the detail screen for one business. It fetches the record for AppData.catagory_id from the
 * server, then fills in the text, star rating, photo pager, contact links and weekly hours, and
 * draws a map with a route from the device to the venue. onCreate sets up views and listeners and
 * reads the device position through GPSTracker. It then starts DetailsFetch, straight away for
 * guests or after ActiveStatus confirms a signed-in user. DetailsFetch stores the parsed reply in
 * activity fields that the click handlers, the map callback and RemoveRegularControll read later.
 * On the map, ReadTask downloads directions JSON and hands it to ParserTask, which draws the path.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.TimingAdapternew;
import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.helper.HttpConnection;
import solvaro.su.esolz.com.solvaro.helper.PathJSONParser;
import solvaro.su.esolz.com.solvaro.setget.ClosingSetGet;
import solvaro.su.esolz.com.solvaro.setget.JsonArrayWeekSetGet;
import solvaro.su.esolz.com.solvaro.setget.Openingtimesetget;
import solvaro.su.esolz.com.solvaro.setget.Weekname;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class ItemDetailsActivityNew extends FragmentActivity implements LocationListener {

    /**
     * Gives the device position, read once in onCreate. Its settings prompt appears when no
     * position can be had.
     */
    GPSTracker gps;
    GoogleMap googleMap;
    /**
     * Device coordinates from GPSTracker in onCreate. They keep their default of 0.0 when the
     * device is offline or GPS gives no position, and the directions URL then uses 0.0,0.0 as its
     * origin.
     */
    double Current_lat;
    double Current_long;
    SharedPreferences sharedPreferences,sharedPreferences2;
    ImageView image;
    LinearLayout bt_product, back,llmap,bt_review;
    TextView bt_book;
    TextView resturantname, address,cusinename,
            tv_address, tv_description,allreview, tv_open,tv_cuisines,txtpromotion;
    LatoBoldTextView takemehere;
    WebView description;
    ImageView openingtime;
    /**
     * Phone number from the server reply. The value "0" hides the call row; any other text is
     * dialled as "tel:" followed by this string.
     */
    String mobile = null;
    /**
     * Website link from the server. While it is the empty string the browse button stays disabled
     * and its row hidden.
     */
    String weburl = "";
    /**
     * Venue coordinates as text, exactly as the server sends them. They go unchanged into the
     * directions URL and the LocationActivity extras, and are parsed to doubles only to build end.
     */
    String latitude;
    String longitude;
    SupportMapFragment supportMapFragment;
    Location location;
    ProgressBar pbar;
    JSONObject businessTime;
    /**
     * Array of picture objects from the reply, each holding a cover_image URL. Its length decides
     * whether the photo pager or the single fallback image is shown.
     */
    JSONArray arr;
    ViewPager image_viewpager;
    /**
     * Cover image URLs in server order. The list is built only when the reply holds pictures, and
     * the pager listener reads its size for the page counter.
     */
    ArrayList<String> imagesList;
    ImageAdapter imageAdapter;
    /**
     * Only the exact value "Yes" makes DetailsFetch read businessTime and build BUSINESS_TABLE.
     */
    String businessTimeStatus;
    String cuisine;
    String packageStatus;
    ConnectionDetector cd;
    ImageView star1, star2, star3, star4, star5,triangleimage;
    Gson gsonarraylong;
    Gson bussinesstimegson;
    ImageView imageview;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 3;
    /**
     * Regular-client flag from the reply. "2" labels the button as becoming a regular client and
     * "1" as removing it. DetailsFetch sets it, and RemoveRegularControll flips it after each
     * successful request.
     */
    String checkpendingstatus;
    ImageView button_call, button_bro, button_fb, button_twitter;
    ImageView button_instagram;
    String facebookurl;
    String twitter_url;
    String instagram_url;
    SharedPreferences.Editor editorsharedPrefbusinesstime;
    /**
     * Copy of businessTime made through its string form. It stays null unless businessTimeStatus
     * is "Yes", and while null the whole week list is skipped.
     */
    JSONObject BUSINESS_TABLE=null;
    /**
     * Per-day hour arrays, matched with the day names in weeknameArrayList. Each day block adds to
     * both lists or to neither, so index i in one matches index i in the other for
     * TimingAdapternew.
     */
    ArrayList<JsonArrayWeekSetGet>jsonArrayWeekSetGetArrayList=null;
    ArrayList<Weekname> weeknameArrayList=null;
    RecyclerView weekrecycler;
    JsonArrayWeekSetGet jsonArrayWeekSetGet;
    /**
     * Created only once. Later passes leave this adapter in place, and only the two lists it holds
     * grow.
     */
    TimingAdapternew apapter=null;
    Weekname weekname;
    SharedPreferences.Editor editor2;
    SharedPreferences shreadprefgust;
    String reviewcount;
    ArrayList<Openingtimesetget>openingtimearraylist=null;
    Openingtimesetget openingtimesetget;
    /**
     * Business name from category_name. It is used as the page heading, as the map marker title
     * and as the "RES" extra for LocationActivity.
     */
    String nameoftheresturant=null;
    ArrayList<ClosingSetGet> closingSetGetArrayList = null;
    ClosingSetGet closingSetGet;
    LinearLayout ll_browse,ll_twitter,ll_fb,ll_instagram,ll_call;
    /**
     * Screen that opened this one, taken from the "from" extra. It decides where back leads and is
     * passed on to the review and menu screens.
     */
    String from="home";
    RecyclerView dialogrecyclerview;
    TextView top_bar_name;

    String catagory_name,catagory_id;

    /**
     * Venue position parsed from the reply. It must be set before addMarkers or the map marker
     * code runs.
     */
    LatLng end;
    /**
     * Device position from onCreate. It stays null when the device is offline or no GPS position
     * was read.
     */
    LatLng current;
    View view2;
    TextView tritext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_layout2);
        takemehere = (LatoBoldTextView) findViewById(R.id.takemehere);
        // Three preference files are used: logindetails holds user_id and devicetoken, guestuser
        // holds the guestornot flag, and save_lang holds lang and mode.
        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        shreadprefgust=getSharedPreferences("guestuser", Context.MODE_PRIVATE);
        sharedPreferences2=getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        gps = new GPSTracker(ItemDetailsActivityNew.this);
        // The status bar colour can only be set from API 21 on, so older devices keep the system
        // default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
        imageview = (ImageView) findViewById(R.id.imageview);

        button_call = (ImageView) findViewById(R.id.button_call);
        button_bro = (ImageView) findViewById(R.id.button_bro);
        button_fb = (ImageView) findViewById(R.id.button_fb);
        button_twitter = (ImageView) findViewById(R.id.button_twitter);
        button_instagram = (ImageView) findViewById(R.id.button_instagram);

        //Linear Layout
        ll_browse=(LinearLayout)findViewById(R.id.ll_browse);
        ll_twitter=(LinearLayout)findViewById(R.id.ll_twitter);
        ll_fb=(LinearLayout)findViewById(R.id.ll_fb);
        ll_call=(LinearLayout)findViewById(R.id.ll_call);
        ll_instagram=(LinearLayout)findViewById(R.id.ll_instagram);

        //disable first
        button_call.setEnabled(false);
        button_call.setClickable(false);
        button_bro.setEnabled(false);
        button_bro.setClickable(false);
        button_fb.setEnabled(false);
        button_fb.setClickable(false);
        button_twitter.setEnabled(false);
        button_twitter.setClickable(false);
        button_instagram.setEnabled(false);
        button_instagram.setClickable(false);

        //Disable second
        ll_browse.setVisibility(View.GONE);
        ll_twitter.setVisibility(View.GONE);
        ll_fb.setVisibility(View.GONE);
        ll_call.setVisibility(View.GONE);
        ll_instagram.setVisibility(View.GONE);

        image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        resturantname = (TextView) findViewById(R.id.resturantname);
        address = (TextView) findViewById(R.id.address);
        description = (WebView) findViewById(R.id.description);
        bt_book = (TextView) findViewById(R.id.bt_book);
        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        openingtime = (ImageView) findViewById(R.id.openingtime);
        back = (LinearLayout) findViewById(R.id.back);
        pbar = (ProgressBar) findViewById(R.id.pbar);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_cuisines = (TextView) findViewById(R.id.tv_cuisines);
        cusinename = (TextView) findViewById(R.id.cusinename);
        allreview = (TextView) findViewById(R.id.allreview);
        txtpromotion = (TextView) findViewById(R.id.txtpromotion);
        bt_product = (LinearLayout) findViewById(R.id.bt_product);
        bt_review=(LinearLayout)findViewById(R.id.bt_review);
        llmap=(LinearLayout)findViewById(R.id.llmap);
        // The map row stays disabled until DetailsFetch finishes, because its click hands over the
        // venue coordinates and name that the fetch sets. onPostExecute enables it after a failed
        // fetch as well. When offline, no fetch runs and the row stays disabled.
        llmap.setEnabled(false);
        llmap.setClickable(false);
        weekrecycler=(RecyclerView)findViewById(R.id.weekrecycler);
        weekrecycler.setItemAnimator(new DefaultItemAnimator());
        // Both week lists start empty here. DetailsFetch appends one entry to each for every day
        // it finds in the hours table.
        weeknameArrayList=new ArrayList<>();
        jsonArrayWeekSetGetArrayList=new ArrayList<>();
        llmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without fine location permission a tap only asks for it, and below API 23 no
                // request is made at all. The user must tap again once permission is granted. Both
                // rationale branches make the same request.
                if (ContextCompat.checkSelfPermission(ItemDetailsActivityNew.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivityNew.this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }
                } else {

                    // The coordinates go over as the raw strings from the reply, and this screen
                    // then finishes.
                    Intent intent = new Intent(ItemDetailsActivityNew.this, LocationActivity.class);
                    intent.putExtra("lat",latitude);
                    intent.putExtra("long",longitude);
                    intent.putExtra("RES",nameoftheresturant);
                    startActivity(intent);
                    finish();

                }
            }
        });
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        tritext=(TextView)findViewById(R.id.tritxt);
        triangleimage = (ImageView) findViewById(R.id.triangleimage);

        // The page counter and its badge start hidden. They are shown only when the reply holds at
        // least one picture.
        tritext.setVisibility(View.INVISIBLE);
        triangleimage.setVisibility(View.INVISIBLE);


        // A missing "from" key gives the empty string. Back then treats it like "landing" and
        // returns to the LandingPage home view.
        from = getIntent().getExtras().getString("from", "");
        Log.d("FROM_PAGE", from);
         // The top bar shows the category name held in AppData. It is parsed as HTML, so tags and
         // entities in it are rendered.
         top_bar_name.setText(Html.fromHtml(AppData.cat_name));
        cd = new ConnectionDetector(this);
        // The device position is read only when online. Offline, current stays null and
        // Current_lat and Current_long keep 0.0.
        if (cd.isConnectingToInternet())
        {
            if (gps.canGetLocation())
            {
                Current_lat = gps.getLatitude();
                Current_long = gps.getLongitude();
                Log.d("CURRENT"," "+Current_lat+" "+Current_long);
                current = new LatLng(Current_lat, Current_long);


            }
            else
            {
                // With no position, GPSTracker's settings prompt is shown and current stays null,
                // so the map camera is later left where it is.
                gps.showSettingsAlert();
            }


        }
        else
        {
            // Messages exist only for "eng" and "ita". Any other saved language shows nothing
            // here.
            if(sharedPreferences2.getString("lang","").equals("eng")){



                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            else if(sharedPreferences2.getString("lang","").equals("ita")){

                Toast.makeText(getApplicationContext(), "Per favore, verifica la tua connessione internet",Toast.LENGTH_SHORT).show();
            }


        }

        // The regular-client button is shown to signed-in users only. guestornot defaults to
        // false, so a missing flag counts as signed in.
        if(shreadprefgust.getBoolean("guestornot",false)==false)
        {

            bt_book.setVisibility(View.VISIBLE);
        }
        else {
            bt_book.setVisibility(View.GONE);
        }
        // Signed-in users can book an appointment at the business shown.
        TextView bt_appointment = (TextView) findViewById(R.id.bt_appointment);
        // Copies bt_book's visibility, so the appointment button follows the same guest rule.
        bt_appointment.setVisibility(bt_book.getVisibility());
        bt_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetailsActivityNew.this, BookAppointment.class);
                // The business id passed on is the same AppData.catagory_id that DetailsFetch
                // requests.
                intent.putExtra("business_id", AppData.catagory_id);
                startActivity(intent);
            }
        });

        bt_book.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Each tap sends the toggle request. The button label and the flag change only
                // after the server reports success.
                new RemoveRegularControll().execute();


            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, "home" returns to LandingPage with "productlisting". "landing", the
                // empty string and any unknown value all return to its "home" view. Only
                // "appointment" simply closes this screen without starting another.
                if (from.equals("appointment")) {
                    finish();
                } else if (from.equals("home")) {
                    Intent in = new Intent(ItemDetailsActivityNew.this, LandingPage.class);
                    in.putExtra("LandingPage","productlisting");
                    startActivity(in);
                    finish();
                } else if(from.equals("landing")){
                    Intent in = new Intent(ItemDetailsActivityNew.this, LandingPage.class);
                    in.putExtra("LandingPage","home");
                    startActivity(in);
                    finish();
                }
                else {
                    Intent in = new Intent(ItemDetailsActivityNew.this, LandingPage.class);
                    in.putExtra("LandingPage","home");
                    startActivity(in);
                    finish();
                }
            }
        });





        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The review and menu screens get the same from value, so they can route back the
                // same way. This screen finishes in both cases.
                Intent intent=new Intent(ItemDetailsActivityNew.this,ActivityShowReview.class);
                intent.putExtra("from", from);
                startActivity(intent);
                finish();
            }
        });
        bt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ItemDetailsActivityNew.this, MenuActivity.class);
                intent.putExtra("from", from);
                startActivity(intent);
                finish();
            }
        });

        image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // For example, with five images position 2 shows "3/5". The counter also updates while
            // scrolling, using the leftmost page on screen, not only when a page is selected.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                String temp = (position + 1) + "/"+ imagesList.size();
                tritext.setText(temp);
            }

            public void onPageScrollStateChanged(int state) {

            }
            public void onPageSelected(int position) {
                String temp = (position + 1) + "/"+ imagesList.size();
                tritext.setText(temp);


            }
        });

        // Details load only when online. Signed-in users are checked first by ActiveStatus, while
        // guests fetch straight away. The progress bar is shown before the check, so the wait
        // covers both steps.
        if(cd.isConnectingToInternet()) {

            if(shreadprefgust.getBoolean("guestornot",false)==false)
            {

                pbar.setVisibility(View.VISIBLE);
                new ActiveStatus().check(new CallInter() {
                    @Override
                    public void Callback(boolean result) {
                        Log.d("Active status",":::"+result);
                        if (result) {
                            new DetailsFetch().execute();
                        } else {

                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                Toast.makeText(ItemDetailsActivityNew.this, "User not found!", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                Toast.makeText(ItemDetailsActivityNew.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }

                            // An inactive account clears loginPrefs, opens the login screen and
                            // closes this task's activities with finishAffinity, so DetailsFetch
                            // never runs.
                            editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();
                            Intent i = new Intent(ItemDetailsActivityNew.this, LoginNewPage.class);
                            startActivity(i);
                            finishAffinity();
                        }
                    }
                });
            }
            else  if(shreadprefgust.getBoolean("guestornot",false)==true) {
                new DetailsFetch().execute();
            }
        }
        else {
            if(sharedPreferences2.getString("lang","").equals("eng")){



                Toast.makeText(getApplicationContext(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
            else if(sharedPreferences2.getString("lang","").equals("ita")){

                Toast.makeText(getApplicationContext(), "Per favore, verifica la tua connessione internet",Toast.LENGTH_SHORT).show();
            }

        }

        button_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calling needs two permissions in turn, READ_CONTACTS first and then CALL_PHONE.
                // Each tap asks for at most one missing permission, so a fresh install may need
                // three taps before the call starts.
                if (ContextCompat.checkSelfPermission(ItemDetailsActivityNew.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?

                    if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivityNew.this, Manifest.permission.READ_CONTACTS)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_CONTACTS},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    }
                } else {

                    try {


                        if (ContextCompat.checkSelfPermission(ItemDetailsActivityNew.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?

                            if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivityNew.this, Manifest.permission.CALL_PHONE)) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }

                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                // ACTION_CALL places the call directly, without the dialler.
                                // mobile is used as the raw server string.
                                intent.setData(Uri.parse("tel:" + mobile));
                                startActivity(intent);

                            } catch (Exception e) {
                                Log.v("Catch Exception", e.toString());
                            }
                        }

                    } catch (Exception e) {
                        Log.v("Catch Exception", e.toString());
                    }

                }
            }
        });


        button_bro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // weburl is parsed as given. The button is enabled only when the reply held a
                // non-empty value.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(weburl));
                startActivity(intent);
            }


        });


        button_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getFacebookPageURL opens the page, choosing between the app form and the web
                // form of the link.
                getFacebookPageURL(ItemDetailsActivityNew.this);
            }
        });
        button_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = null;
                try {
                    // The package lookup only decides whether FLAG_ACTIVITY_NEW_TASK is added. The
                    // same twitter_url is opened either way, by whichever app handles it.
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter_url));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(twitter_url));
                }
                startActivity(i);

            }
        });
        button_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Log.d("Try::::::::::::::","GO TO try block");
                    // When the app is missing, the lookup throws and the catch opens instagram_url
                    // without the flag. A failure of the first startActivity also ends in that
                    // catch, which then tries again without the flag.
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_url));

                    likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(likeIng);
                } catch (Exception e) {
                    Log.d("Try::::::::::::::","GO TO catch block");
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(instagram_url)));
                }


            }
        });
    }
    @Override
    protected void onResume() {
        // Re-reads the saved language on every resume and copies it into AppData.language for
        // other screens. Labels already set on this screen are not redrawn.
        super.onResume();
        cd = new ConnectionDetector(ItemDetailsActivityNew.this);
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);

        sharedPreferences2=getSharedPreferences("save_lang",Context.MODE_PRIVATE);
        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type::",""+ AppData.language);

    }
    private String getMapsApiDirectionsUrl()
    {


        // For example, device 45.46,9.19 and venue strings "45.07","7.68" give
        // origin=45.46,9.19&destination=45.07,7.68&sensor=true followed by the key. The venue
        // strings go in unchanged, while the device values are 0.0 when no position was read.
        String str_origin = "origin=" + String.valueOf(Current_lat)+ "," +String.valueOf(Current_long);

        String str_dest = "destination=" + latitude+ "," +longitude;

        String sensor = "sensor=true";

        String parameters =str_origin+ "&"+str_dest + "&" + sensor+"&key=YOUR_API_KEY";

        // The host comes from AppData.maps_url. ReadTask fetches the resulting URL.
        String url = AppData.maps_url + "/maps/api/directions/json?" + parameters;

        Log.d("DIRECTIONURL",url);

        return url;
    }




    private void addMarkers()
    {
        // The guard covers calls made before onMapReady has set googleMap. end must already hold
        // the venue position from DetailsFetch.
        if (googleMap != null)
        {
            googleMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(nameoftheresturant));

        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Pager adapter for the cover photos. It makes one page per URL in imageList, each loaded by
     * Picasso into cover_image_layout.
     */
    public class ImageAdapter extends PagerAdapter
    {

        Context context;
        LayoutInflater inflate;
        ArrayList<String> imageList;
        @SuppressWarnings("unused")
        ItemDetailsActivityNew detailsActivity;

        public ImageAdapter(Context context, ArrayList<String> imageList, ItemDetailsActivityNew detailsActivity)
        {
            this.context = context;
            this.imageList = imageList;
            this.detailsActivity = detailsActivity;
            this.inflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {

            detailsActivity = new ItemDetailsActivityNew();

            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // only when they are the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each page is inflated fresh. Picasso shows the placeholder until the image arrives,
            // and fit() scales the image to the view's measured size.
            View temp = inflate.inflate(R.layout.cover_image_layout, container, false);
            ImageView imageview = (ImageView) temp.findViewById(R.id.imageview);

            Picasso.with(context)
                    .load(imageList.get(position))
                    .placeholder(R.drawable.placeholder)
                    .fit()
                    .into(imageview);

            container.addView(temp);

            return temp;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The cast needs cover_image_layout's root to be a LinearLayout, because that root is
            // the object instantiateItem returned.
            container.removeView((LinearLayout)object);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE makes the pager drop and rebuild every page whenever
            // notifyDataSetChanged is called.
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Loads the business record. The request and JSON parsing run on a worker thread and write
     * into fields of this task and of the activity. onPostExecute then fills the UI from those
     * fields on the main thread.
     */
    public class DetailsFetch extends AsyncTask<Void, Void, Void> {

        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        private static final long READ_TIMEOUT_MILLIS = 90000;

        /**
         * Parsed reply values held between doInBackground and onPostExecute. Those a failed parse
         * leaves null are read only on the success path.
         */
        RequestBody body;
        String status,coverimg;
        String descrip = null;
        String restadd = null;
        String rating = null;
        String openinghrs = null;
        String msg;
        String url = null;

        JSONObject res;
        JSONObject response1;
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The bar may already be visible from the ActiveStatus check. onPostExecute hides it
            // whatever the outcome.
            pbar.setVisibility(View.VISIBLE);

        }


        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");


                // Signed-in users send their user_id, while guests send an empty loginid. Both
                // send catid, mode and devicetoken, and a missing preference is sent as a single
                // space.
                if(shreadprefgust.getBoolean("guestornot",false)==false) {
                     body = RequestBody.create(mediaType,
                            "loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id
                                    + "&mode=" + sharedPreferences2.getString("mode", " ")
                                    + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));


                    Log.d("bodyvalue","loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id
                            + "&mode=" + sharedPreferences2.getString("mode", " ")
                            + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));

                }

                else if(shreadprefgust.getBoolean("guestornot",false)==true) {

                     // Guest body: loginid is empty, and devicetoken still comes from logindetails
                     // with " " as its default.
                     body = RequestBody.create(mediaType,
                            "loginid=" + "" + "&catid=" + AppData.catagory_id
                                    + "&mode=" + sharedPreferences2.getString("mode", " ")
                                    + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                    Log.d("bodyvalue","loginid=" + "" + "&catid=" + AppData.catagory_id
                            + "&mode=" + sharedPreferences2.getString("mode", " ")
                            + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));

                }

                // The form body is posted to AppData.url plus this endpoint. execute() blocks the
                // worker thread until the reply arrives.
                Request request = new Request.Builder()
                        .url(AppData.url+"/Subcategorydetailsfetch_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();
                Response response = client.newCall(request).execute();
                // A reply that is not JSON throws on the next line. The outer catch logs it and
                // leaves status and msg null, so no UI is filled and no toast appears.
                result = response.body().string();
                JSONObject object  = new JSONObject(result);

                Log.d("Detailsurl",AppData.url+"/Subcategorydetailsfetch_control");

                try {
                    status = object.getString("status");
                    msg = object.getString("message");
                    // Every getString here throws if its key is absent. The inner catch then
                    // leaves all later fields at their previous values and clears the status, so
                    // onPostExecute takes the reply as a failure.
                    nameoftheresturant=object.getString("category_name");

                    // A copy of the name is stored upper-cased in AppData for other screens. For
                    // example, "Blue Door" becomes "BLUE DOOR".
                    AppData.catagoryname=nameoftheresturant.toUpperCase();
                    restadd = object.getString("address");
                    descrip = object.getString("description");
                    rating = object.getString("rating");
                    openinghrs = object.getString("openinghrs");
                    mobile=object.getString("mobile");
                    weburl=object.getString("weburl");
                    latitude=object.getString("latitude");
                    longitude=object.getString("longitude");
                    businessTimeStatus=object.getString("businessTimeStatus");
                    cuisine=object.getString("cuisine");
                    packageStatus=object.getString("packageStatus");
                    checkpendingstatus=object.getString("checkpendingstatus");
                    // picture must be a JSON array. Any other type throws and ends the parse the
                    // same way a missing key does.
                    arr=object.getJSONArray("picture");
                    // The coordinates arrive as strings. Text that is not a number throws here,
                    // and the inner catch then leaves every field read after this line unassigned
                    // and clears the status.
                    end = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));



                    Log.d("End:::",String.valueOf(end));



                    // An empty string hides the matching social button in onPostExecute. The
                    // server must therefore send "" for a link it lacks, because an absent key
                    // fails the whole parse.
                    facebookurl = object.getString("facebookurl");
                    reviewcount=object.getString("reviewcount");
                    twitter_url = object.getString("twitter_url");
                    instagram_url = object.getString("instagram_url");



                    //This part is used for open and closing  status
                    if(businessTimeStatus.equals("Yes")) {
                        // Only this branch sets businessTime. The object goes to
                        // AppData.businessTime, to the BUSINESS_TABLE copy used for the week list,
                        // and to the editorsharedPrefbusinesstime preferences.
                        businessTime = object.getJSONObject("businessTime");

                        AppData.businessTime=businessTime;

                        bussinesstimegson = new Gson();
                        bussinesstimegson.toJson(businessTime);
                        try {
                            // Rebuilding from the string form makes BUSINESS_TABLE a separate
                            // JSONObject from businessTime.
                            BUSINESS_TABLE = new JSONObject(businessTime.toString());
                            Log.d("BUSINESS_TABLE",BUSINESS_TABLE.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        editorsharedPrefbusinesstime = getSharedPreferences("editorsharedPrefbusinesstime", Context.MODE_PRIVATE).edit();
                        editorsharedPrefbusinesstime.putString("businessTime", businessTime.toString());
                        // commit() writes synchronously on this worker thread and replaces any
                        // hours saved by an earlier visit.
                        editorsharedPrefbusinesstime.commit();


                    }

                    Log.d("ItemDetails_Result",result);

                } catch (Exception e) {
                    // Clearing status here turns a half-read reply into a failure. msg keeps
                    // whatever was read before the throw, so a server message can still be shown.
                    status = null;
                    e.printStackTrace();
                }


            } catch (Exception e) {
                Log.v("Login Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The bar is hidden first, so every outcome, success or failure, ends with it gone.
            pbar.setVisibility(View.GONE);

            // Status is null when the request or the JSON parse failed, so the message toast
            // branch runs; it toasts only a message the server sent. It also runs for any status
            // other than "success".
            if ("success".equals(status)) {

                // The review count arrives as a string, and only the exact text "0" disables the
                // reviews button.
                if ("0".equals(reviewcount))
                {
                    bt_review.setEnabled(false);

                    bt_review.setClickable(false);

                }

                else
                {
                    bt_review.setEnabled(true);

                    bt_review.setClickable(true);

                }
                // Labels exist for "eng" and "ita" only; any other saved value keeps the layout's
                // text. A checkpendingstatus other than "1" or "2" leaves the button text and
                // background as the layout sets them.
                if(sharedPreferences2.getString("lang"," ").equals("eng")) {

                    tv_address.setText("Address");
                    tv_description.setText("Description");
                    tv_open.setText("OPENING AND CLOSING HOURS");
                    AppData.Opening_Hours="OPENING HOURS";
                    // For example, reviewcount "12" gives "[12 REVIEWS ]".
                    allreview.setText("" + "[" + reviewcount + " REVIEWS ]" + "");

                    takemehere.setText("TAKE ME THERE");
                    if(checkpendingstatus.equals("2"))
                    {
                        bt_book.setText("BECOME A REGULAR CLIENT");
                        txtpromotion.setText("!!PROMOTIONS!!");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }
                    else if(checkpendingstatus.equals("1"))
                    {
                        bt_book.setText("REMOVE REGULAR CLIENT");
                        txtpromotion.setText("!!PROMOTIONS!!");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));

                    }

                }
                else if(sharedPreferences2.getString("lang"," ").equals("ita")){

                    takemehere.setText("PORTAMI QUI");
                    tv_address.setText("Indirizzo");
                    tv_description.setText("Descrizione");
                    tv_open.setText("ORARI DI APERTURA E CHIUSURA");
                    AppData.Opening_Hours="ORARI DI APERTURA E CHIUSURA";
                    allreview.setText(""+"["+reviewcount+" RECENSIONE ]"+"");
                    if(checkpendingstatus.equals("2"))
                    {
                        bt_book.setText("DIVENTA CLIENTE ABITUALE");
                        txtpromotion.setText("!!PROMOZIONI!!");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));

                    }
                    else if(checkpendingstatus.equals("1"))
                    {
                        bt_book.setText("RIMUOVI CLIENTE ABITUALE");
                        txtpromotion.setText("!!PROMOZIONI!!");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));

                    }

                }


                String resAddr="<body style='color:#A2D9DE; text-transform: uppercase;'>"+"<b>"+nameoftheresturant+"</b>"+"</body>";
                // The name is parsed as HTML, so entities in it display as characters.
                resturantname.setText(Html.fromHtml(nameoftheresturant));
                address.setText(restadd);

                // The description is treated as HTML and loaded into the WebView as a UTF-8 page,
                // not shown as plain text.
                description.loadData(descrip, "text/html; charset=utf-8", "UTF-8");

                // An empty picture array keeps the counter and badge hidden. The else branch
                // further down then shows the single fallback image instead of the pager.
                if (arr.length() == 0) {

                    triangleimage.setVisibility(View.INVISIBLE);
                    tritext.setVisibility(View.INVISIBLE);
                }


                // "0.0" draws five outlined stars. Every other branch sets only the stars it
                // fills, and the rest keep the image the layout gives them. Ratings are compared
                // as floats in half-star steps.
                if (rating.equals("0.0"))
                {
                    star1.setImageResource(R.drawable.yellow_bordered_star);
                    star2.setImageResource(R.drawable.yellow_bordered_star);
                    star3.setImageResource(R.drawable.yellow_bordered_star);
                    star4.setImageResource(R.drawable.yellow_bordered_star);
                    star5.setImageResource(R.drawable.yellow_bordered_star);
                }
                else if((!rating.equals("0.0"))) {
                    // For example, "3.2" fails every earlier test and then meets <= 3.5, giving
                    // three full stars and a half fourth. "4.0" lands in the above 3.5 up to 4.0
                    // range and gets four full stars. A value above 5.0 matches no branch.
                    if((Float.parseFloat(rating) <= 0.5) && (Float.parseFloat(rating) > 0.0)) {
                        star1.setImageResource(R.drawable.half_yellow_star);
                    }
                    else if((Float.parseFloat(rating) > 0.5) && (Float.parseFloat(rating) <= 1.0)) {
                        star1.setImageResource(R.drawable.yellow_star);
                    }
                    else if((Float.parseFloat(rating) <= 1.5)) {

                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.half_yellow_star);

                    }
                    else if((Float.parseFloat(rating) > 1.5) && (Float.parseFloat(rating) <= 2.0)){

                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);

                    }
                    else if((Float.parseFloat(rating) <= 2.5)) {

                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.half_yellow_star);
                    }
                    else if((Float.parseFloat(rating) > 2.5) && (Float.parseFloat(rating) <= 3.0)){


                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                    }
                    else if((Float.parseFloat(rating) <= 3.5)) {


                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.half_yellow_star);
                    }
                    else if((Float.parseFloat(rating) > 3.5) && (Float.parseFloat(rating) <= 4.0)) {


                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);

                    }
                    else if((Float.parseFloat(rating) <= 4.5)) {

                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);
                        star5.setImageResource(R.drawable.half_yellow_star);


                    }
                    else if((Float.parseFloat(rating) > 4.5) && (Float.parseFloat(rating) <= 5.0)) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);
                        star5.setImageResource(R.drawable.yellow_star);
                    }
                }
                // The server uses "0" for no phone number. Every other value enables the button
                // and shows the call row.
                if(mobile.equals("0"))
                {
                    button_call.setEnabled(false);
                    button_call.setClickable(false);

                    //disable
                    ll_call.setVisibility(View.GONE);
                }
                else
                {
                    button_call.setEnabled(true);
                    button_call.setClickable(true);

                    //Enable
                    ll_call.setVisibility(View.VISIBLE);
                }

                // Every social link follows the same rule. An empty string keeps the button
                // disabled and its row gone; anything else enables both.
                if(twitter_url.equals(""))
                {
                    button_twitter.setEnabled(false);
                    button_twitter.setClickable(false);

                    ll_twitter.setVisibility(View.GONE);

                }

                else
                {
                    //Enable
                    button_twitter.setEnabled(true);
                    button_twitter.setClickable(true);
                    ll_twitter.setVisibility(View.VISIBLE);
                }

                if(instagram_url.equals(""))
                {
                    button_instagram.setEnabled(false);
                    button_instagram.setClickable(false);

                    //disable
                    ll_instagram.setVisibility(View.GONE);

                }

                else
                {
                    button_instagram.setEnabled(true);
                    button_instagram.setClickable(true);

                    //Enable
                    ll_instagram.setVisibility(View.VISIBLE);

                }

                if(facebookurl.equals(""))
                {
                    button_fb.setEnabled(false);
                    button_fb.setClickable(false);

                    //disable
                    ll_fb.setVisibility(View.GONE);


                }
                else
                {
                    button_fb.setEnabled(true);
                    button_fb.setClickable(true);
                    //Enable
                    ll_fb.setVisibility(View.VISIBLE);
                }

                if(weburl.equals(""))
                {
                    button_bro.setEnabled(false);
                    button_bro.setClickable(false);
                    //disable
                    ll_browse.setVisibility(View.GONE);

                }
                else
                {
                    button_bro.setEnabled(true);
                    button_bro.setClickable(true);
                    //Enable
                    ll_browse.setVisibility(View.VISIBLE);
                }


                // With pictures, the pager replaces the fallback image view. imagesList is rebuilt
                // from scratch before the adapter is made.
                if (arr.length() > 0) {

                    triangleimage.setVisibility(View.VISIBLE);

                    tritext.setVisibility(View.VISIBLE);

                    image_viewpager.setVisibility(View.VISIBLE);
                    imageview.setVisibility(View.INVISIBLE);
                    imagesList = new ArrayList<>();



                    // Each picture object gives one cover_image URL. An entry that fails to read
                    // is logged and skipped, so the pager can hold fewer pages than the array has
                    // entries.
                    for (int i = 0; i < arr.length(); i++) {

                        try {

                            JSONObject json = arr.getJSONObject(i);
                            Log.v("ImageObject", json.toString());
                            imagesList.add(json.getString("cover_image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // Each new adapter replaces any earlier one on the pager. It holds imagesList
                    // and this activity.
                    imageAdapter = new ImageAdapter(ItemDetailsActivityNew.this, imagesList, ItemDetailsActivityNew.this);
                    image_viewpager.setAdapter(imageAdapter);

                }
                else {
                    image_viewpager.setVisibility(View.INVISIBLE);
                    imageview.setVisibility(View.VISIBLE);

                }
                // Google map Integration

                supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapping);


                supportMapFragment.getMapAsync(new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap map) {
                        googleMap = map;
                        googleMap.getUiSettings().setZoomControlsEnabled(false);

                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Without fine or coarse location permission the callback returns here. No
                        // my-location layer, marker, route request or camera move happens in that case.
                        if (ActivityCompat.checkSelfPermission(ItemDetailsActivityNew.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ItemDetailsActivityNew.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // With permission granted, the map's own device-location layer is switched
                        // on.
                        googleMap.setMyLocationEnabled(true);
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                        // A default marker is added at end, the last position set on these
                        // options.
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(current);
                        markerOptions.position(end);
                        googleMap.addMarker(markerOptions);

                        // The directions request starts only once the map exists, because
                        // ParserTask draws its result onto googleMap.
                        String url = getMapsApiDirectionsUrl();

                        ReadTask downloadTask = new ReadTask();
                        downloadTask.execute(url);

                        // This zooms to level 11 on the device position captured in onCreate, not
                        // on the venue. Without a position from onCreate the camera is not moved.
                        if (current != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 11));
                        }
                        // addMarkers adds a second, red marker at the venue, titled with the
                        // business name.
                        addMarkers();



                    }
                });


                // A business without hours has no BUSINESS_TABLE, so it gets no week list.
                if (BUSINESS_TABLE != null) {
                //for monday



                try
                {
                    // Each day is read in its own try block, so a missing key drops only that day.
                    // English uses lower-case keys. Every other language reads the Italian keys,
                    // whose spelling and case differ from day to day as written. Days are added
                    // Monday to Sunday, which gives the list order.
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray monday=BUSINESS_TABLE.getJSONArray("monday");

                        // New holder objects are made for each day. Entries already in the lists
                        // are therefore not changed when the shared jsonArrayWeekSetGet and
                        // weekname fields are reassigned.
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(monday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Monday");

                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray lunedi=BUSINESS_TABLE.getJSONArray("Lunedi");

                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();
                        jsonArrayWeekSetGet.setDAY(lunedi);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Lunedi");

                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                //for tuesday
                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray tuesday=BUSINESS_TABLE.getJSONArray("tuesday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(tuesday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Tuesday");
                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        // This Italian key is lower-case with an accented ending, unlike "Lunedi".
                        // getJSONArray matches keys exactly, so the reply must use the same
                        // spelling and case.
                        JSONArray martedi=BUSINESS_TABLE.getJSONArray("martedì");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(martedi);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Martedì");
                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                //for wednesday
                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray wednesday=BUSINESS_TABLE.getJSONArray("wednesday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(wednesday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Wednesday");
                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray mercoledi=BUSINESS_TABLE.getJSONArray("mercoledì");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(mercoledi);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Mercoledì");
                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                // Thursday

                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray thursday=BUSINESS_TABLE.getJSONArray("thursday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(thursday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Thursday");
                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray giovedi=BUSINESS_TABLE.getJSONArray("giovedi");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(giovedi);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Giovedi");
                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                //friday
                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray friday=BUSINESS_TABLE.getJSONArray("friday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(friday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                        weekname.setWeekname("Friday");

                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray venerdi=BUSINESS_TABLE.getJSONArray("Venerdì");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(venerdi);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Venerdì");
                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                //saturday

                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray saturday=BUSINESS_TABLE.getJSONArray("saturday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(saturday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Saturday");
                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray sabato=BUSINESS_TABLE.getJSONArray("Sabato");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();


                        jsonArrayWeekSetGet.setDAY(sabato);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                        weekname.setWeekname("Sabato");
                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                // Sunday

                try
                {
                    if(sharedPreferences2.getString("lang"," ").equals("eng"))
                    {
                        JSONArray sunday=BUSINESS_TABLE.getJSONArray("sunday");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(sunday);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);

                        weekname.setWeekname("Sunday");
                        weeknameArrayList.add(weekname);

                    }
                    else
                    {
                        JSONArray domenica=BUSINESS_TABLE.getJSONArray("Domenica");
                        jsonArrayWeekSetGet=new JsonArrayWeekSetGet();
                        weekname=new Weekname();

                        jsonArrayWeekSetGet.setDAY(domenica);
                        jsonArrayWeekSetGetArrayList.add(jsonArrayWeekSetGet);
                        weekname.setWeekname("Domenica");

                        weeknameArrayList.add(weekname);
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }



                // The recycler is set up on the first pass only, as a single column through a
                // GridLayoutManager with span 1. The adapter gets both lists and reads them by
                // matching index.
                if(apapter==null)
                {

                    weekrecycler.setHasFixedSize(true);
                   weekrecycler.setLayoutManager(new GridLayoutManager(ItemDetailsActivityNew.this,1));
                   apapter=new TimingAdapternew(ItemDetailsActivityNew.this,jsonArrayWeekSetGetArrayList,ItemDetailsActivityNew.this,weeknameArrayList);
                   weekrecycler.setAdapter(apapter);
                }
                }


            } else if (msg != null) {
                // A failed reply shows the server's own message when one was read. Otherwise
                // nothing is shown.
                Toast.makeText(ItemDetailsActivityNew.this, msg, Toast.LENGTH_SHORT).show();
            }

            llmap.setEnabled(true);
            llmap.setClickable(true);

        }
    }






    //Remove regular client

    public class RemoveRegularControll extends AsyncTask<Void, Void, Void> {

        /**
         * result holds the raw reply. status stays null unless the reply parsed and held a status
         * key.
         */
        String result,status;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                OkHttpClient client = new OkHttpClient();

                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                // The body carries no flag value, so the same request is sent whether the user is
                // joining or leaving. Its fields match a signed-in DetailsFetch.
                RequestBody body = RequestBody.create(mediaType, "loginid="+sharedPreferences.getString("user_id"," ")+"&catid="+AppData.catagory_id+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));
                Request request = new Request.Builder()
                        .url(AppData.url+"/Removeregular_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                Response response = client.newCall(request).execute();
                result = response.body().string();
                JSONObject jresult  = new JSONObject(result);
                // Only the status key is read, and the rest of the reply is logged.
                status=jresult.getString("status");
                Log.d("Removercontrol_Result:",result);
                Log.d("bodyvalue::::::","loginid="+sharedPreferences.getString("user_id"," ")+"&catid="+AppData.catagory_id+"&mode="+sharedPreferences2.getString("mode"," ")+"&devicetoken="+sharedPreferences.getString("devicetoken"," "));


            } catch (Exception e) {
                Log.v("Login Exception : ", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // When the request throws, status stays null, so neither the flag nor the button
            // changes. The same holds after a tap before DetailsFetch has set the flag. The
            // progress bar is still hidden below.
            if("success".equals(status) && checkpendingstatus != null) {

                // For example, flag "1" becomes "2" and the button gets the become label on
                // #F08E33. "2" becomes "1" with the remove label on #FF0000. Any other value is
                // left unchanged and the button keeps its look.
                if(checkpendingstatus.equals("1"))
                {
                    checkpendingstatus="2";
                }

                else  if(checkpendingstatus.equals("2"))
                {
                    checkpendingstatus="1";
                }

                // Only "eng" and "ita" relabel the button. With another saved language the flag
                // still flips, but the label does not change.
                if(sharedPreferences2.getString("lang"," ").equals("eng"))
                {
                    if(checkpendingstatus.equals("1"))
                    {
                        bt_book.setText("REMOVE REGULAR CLIENT");

                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    }

                    else  if(checkpendingstatus.equals("2"))
                    {
                        bt_book.setText("BECOME A REGULAR CLIENT");

                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }


                }

                else if(sharedPreferences2.getString("lang"," ").equals("ita"))
                {


                    if(checkpendingstatus.equals("1"))
                    {
                        bt_book.setText("RIMUOVI CLIENTE ABITUALE");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    }

                    else  if(checkpendingstatus.equals("2"))
                    {
                        bt_book.setText("DIVENTA CLIENTE ABITUALE");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }
                }
            }
            pbar.setVisibility(View.GONE);

        }
    }




    public String stripHtml(String html) {


        // For example, "<b>Caf&eacute;</b>" becomes "Café". Html.fromHtml drops the tags and
        // resolves the entities, and toString removes the styling spans.
        return Html.fromHtml(html).toString();
    }







    /**
     * Turns the directions JSON into lists of lat/lng points through PathJSONParser on a worker
     * thread. The result is then drawn on googleMap on the main thread.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // When the JSON does not parse, routes stays null and is passed to onPostExecute
                // as null, which it takes as no route.
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();

                // The result holds one list per route. Each point in a route is a map with "lat"
                // and "lng" strings.
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;

            // A new PolylineOptions is built for every route, so after the loop lineOptions holds
            // only the last route's points and one line is drawn. A route with no points still
            // leaves lineOptions set, so the no-route toast does not appear.
            for (int i = 0; result != null && i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                List<HashMap<String, String>> path = result.get(i);

                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // The coordinates come back as strings and are parsed here, on the main
                    // thread.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                lineOptions.addAll(points);
                lineOptions.width(7);
                lineOptions.color(Color.BLUE);
            }

            // A polyline is drawn when at least one route was read. When no route is found, a
            // toast in the saved language is shown instead. Any language other than "eng" gets
            // the Italian text.
            if(lineOptions != null)
            {
                googleMap.addPolyline(lineOptions);

            }

            else {
                if(sharedPreferences2.getString("lang", " ").equals("eng"))
                {
                    Toast.makeText(ItemDetailsActivityNew.this,"Can not create map route",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(ItemDetailsActivityNew.this,"Impossibile creare il percorso della mappa",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Downloads the directions reply and then hands it to a new ParserTask, so the download and
     * the parse run one after the other.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                // Any failure returns the empty string. ParserTask cannot parse that, so routes is
                // null and the no-route toast appears.
                data = http.readUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }


    /**
     * Opens facebookurl in the Facebook app when it is installed, and otherwise through whatever
     * handles the web link.
     */
    public void getFacebookPageURL(Context context) {
        String FACEBOOK_URL=facebookurl;
        String FACEBOOK_PAGE_ID = facebookurl;
        PackageManager packageManager = context.getPackageManager();
        Uri uri = null;
        try {
            if (packageManager.getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850)
            { //newer versions of fb app

                uri= Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }



            else

            { //older versions of fb app
                uri = Uri.parse("fb://page/" + FACEBOOK_PAGE_ID);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        }

        catch (PackageManager.NameNotFoundException e)
        {
            uri=Uri.parse(FACEBOOK_URL);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } //normal web url
    }
}
