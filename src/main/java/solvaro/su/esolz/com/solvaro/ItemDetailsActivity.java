/*
 * Shows one business's details: on each resume the activity posts the current category id to a
 * details endpoint, and DetailsFetch parses the JSON reply into activity fields, then fills the
 * name, address, description, star rating, phone, web link, cuisine and a swipeable photo pager.
 * onCreate only finds views and wires click handlers. Those handlers read fields such as mobile,
 * weburl, latitude, longitude, businessTimeStatus and checkpendingstatus, which stay null until a
 * fetch has read them. RemoveRegularControll flips the regular-client state and relabels its
 * button after a success. ReadTask then ParserTask download a directions reply, parse it and draw
 * a route line on googleMap.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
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

import solvaro.su.esolz.com.solvaro.Adapter.TimingApater2;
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

/**
 * Implements LocationListener, but all four of its callbacks have empty bodies, so any location
 * update delivered to this activity changes nothing on screen.
 */
public class ItemDetailsActivity extends FragmentActivity implements LocationListener {
    TextView tritext;
    ImageView imageview, button_call, triangleimage, button_bro;
    TextView resturantname, address, description, phone_no, web_link, tv_address, tv_description, tv_open, tv_cuisines;
    GPSTracker gps;
    Location location;
    SharedPreferences sharedPreferences, sharedPreferences2, shreadprefgust;
    /**
     * Request codes passed with requestPermissions. There is one for each permission that the map
     * and call buttons ask for.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 2;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 3;
    ConnectionDetector cd;
    ImageView star1, star2, star3, star4, star5, openingtime;
    ImageView image;
    SharedPreferences.Editor editor2;
    JSONArray arr;
    ArrayList<String> imagesList;
    ViewPager image_viewpager;
    ProgressBar pbar;
    LinearLayout llmap;
    /**
     * Phone number from the last details reply. The call intent dials it, and the text 0 marks a
     * business with no number.
     */
    String mobile = null;
    String packageStatus;
    RecyclerView dialogrecyclerview;
    /**
     * Screen that opened this one. onCreate overwrites this default from the intent extra, and
     * both back paths branch on the value.
     */
    String from = "home";
    String catagory_id, catagory_name;
    Openingtimesetget openingtimesetget;
    Weekname weekname;
    JsonArrayWeekSetGet jsonArrayWeekSetGet;
    RecyclerView weekrecycler;
    String nameoftheresturant = null;
    /**
     * businessTime is the reply's businessTime object. BUSINESS_TABLE is a separate object
     * re-parsed from that object's text and written to the log.
     */
    JSONObject businessTime, BUSINESS_TABLE = null;
    String businessTimeStatus, cuisine;
    ArrayList<JsonArrayWeekSetGet> jsonArrayWeekSetGetArrayList = null;
    ArrayList<Weekname> weeknameArrayList = null;
    TimingApater2 apapter = null;
    ArrayList<Openingtimesetget> openingtimearraylist = null;
    ArrayList<ClosingSetGet> closingSetGetArrayList = null;
    ImageAdapter imageAdapter;
    ClosingSetGet closingSetGet;
    /**
     * Coordinates kept as the reply's strings. They go to LocationActivity as extras and into the
     * directions URL, and they are parsed into end.
     */
    String latitude, longitude;
    GoogleMap googleMap;
    SupportMapFragment supportMapFragment;
    /**
     * Origin of the directions URL. As double fields they hold 0.0 until something assigns them.
     */
    double Current_lat, Current_long;
    TextView bt_book, bt_product, bt_review, top_bar_name;
    TextView cusinename;
    LinearLayout back;
    Gson gsonarraylong, bussinesstimegson;
    LatoBoldTextView takemehere;
    SharedPreferences.Editor editorsharedPrefbusinesstime;
    /**
     * end is the business position that DetailsFetch parses from latitude and longitude. The map
     * marker is placed there.
     */
    LatLng current, end;
    String weburl, checkpendingstatus;
    View view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_layout);

        takemehere = (LatoBoldTextView) findViewById(R.id.takemehere);

        // Three preference files. logindetails holds user_id and devicetoken, guestuser holds the
        // guestornot flag, and save_lang holds the lang and mode values that are read later.
        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);

        gps = new GPSTracker(ItemDetailsActivity.this);

        // The status bar colour call exists only from Lollipop on, so older devices keep their
        // default bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
        imageview = (ImageView) findViewById(R.id.imageview);
        button_call = (ImageView) findViewById(R.id.button_call);
        button_bro = (ImageView) findViewById(R.id.button_bro);

        image_viewpager = (ViewPager) findViewById(R.id.image_viewpager);
        resturantname = (TextView) findViewById(R.id.resturantname);
        address = (TextView) findViewById(R.id.address);
        description = (TextView) findViewById(R.id.description);

        bt_book = (TextView) findViewById(R.id.bt_book);
        bt_product = (TextView) findViewById(R.id.bt_product);
        bt_review = (TextView) findViewById(R.id.bt_review);
        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        openingtime = (ImageView) findViewById(R.id.openingtime);
        phone_no = (TextView) findViewById(R.id.phone_no);
        web_link = (TextView) findViewById(R.id.web_link);
        back = (LinearLayout) findViewById(R.id.back);
        pbar = (ProgressBar) findViewById(R.id.pbar);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_cuisines = (TextView) findViewById(R.id.tv_cuisines);
        cusinename = (TextView) findViewById(R.id.cusinename);

        // The button reads the state left by the most recent fetch, so a later fetch that changes
        // the flag changes what the next tap does.
        openingtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // businessTimeStatus is only set by DetailsFetch. A tap before the fetch finishes,
                // or after it failed, reads null and gets the "not added" message.
                if ("Yes".equals(businessTimeStatus)) {
                    Intent in = new Intent(ItemDetailsActivity.this, CalenderActivity.class);
                    startActivity(in);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(ItemDetailsActivity.this).create();
                    // A tap outside cannot close this dialog; only its button dismisses it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    // Any language other than eng gets the Italian text here. The label code in
                    // DetailsFetch instead needs an exact ita.
                    if (AppData.language.equals("eng")) {
                        alertDialog.setMessage("Opening & Closing Hours Not Added");
                    } else {
                        alertDialog.setMessage("Orari di Apertura & Chiusura non sono stati aggiunti");
                    }
                    if (AppData.language.equals("eng")) {
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    alertDialog.show();
                }
            }
        });

        // The map row starts disabled. DetailsFetch enables it when a fetch ends, whether the
        // fetch succeeded or not. After a failed first fetch, a tap can therefore pass null
        // coordinates.
        llmap = (LinearLayout) findViewById(R.id.llmap);
        llmap.setEnabled(false);
        llmap.setClickable(false);

        llmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without fine location the tap only asks for it and does not open the map, so the
                // user taps again after granting. Both rationale branches make the same request,
                // and below Android M no request is made at all.
                if (ContextCompat.checkSelfPermission(
                        ItemDetailsActivity.this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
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
                    // Passes the raw coordinate strings and the business name, as the last fetch
                    // read them.
                    Intent i = new Intent(ItemDetailsActivity.this, LocationActivity.class);
                    i.putExtra("lat", latitude);
                    i.putExtra("long", longitude);
                    i.putExtra("RES", nameoftheresturant);
                    startActivity(i);
                }
            }
        });
        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);
        star4 = (ImageView) findViewById(R.id.star4);
        star5 = (ImageView) findViewById(R.id.star5);

        tritext = (TextView) findViewById(R.id.tritxt);
        triangleimage = (ImageView) findViewById(R.id.triangleimage);
        // The photo counter and its triangle stay hidden until a reply with pictures makes them
        // visible.
        tritext.setVisibility(View.INVISIBLE);
        triangleimage.setVisibility(View.INVISIBLE);

        // getExtras returns null for an intent with no extras, so callers must attach a bundle. A
        // bundle without from gives the empty string, which none of the back branches matches.
        from = getIntent().getExtras().getString("from", "");
        // AppData.cat_name must be set before this screen starts; the title shows it in upper
        // case.
        top_bar_name.setText(AppData.cat_name.toUpperCase());
        cd = new ConnectionDetector(this);

        // Guests never see the regular-client button. RemoveRegularControll sends the stored
        // user_id, so in practice it runs only for logged-in users.
        if (shreadprefgust.getBoolean("guestornot", false) == false) {
            bt_book.setVisibility(View.VISIBLE);
        } else {
            bt_book.setVisibility(View.GONE);
        }
        bt_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made on each tap, because an AsyncTask instance can execute only
                // once.
                RemoveRegularControll removecont = new RemoveRegularControll();
                removecont.execute();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appointment just closes the screen. home reopens LandingPage on its
                // productlisting page, and landing reopens it on home. Any other value makes the
                // tap do nothing.
                if (from.equals("appointment")) {
                    finish();
                } else if (from.equals("home")) {
                    Intent in = new Intent(ItemDetailsActivity.this, LandingPage.class);
                    in.putExtra("LandingPage", "productlisting");
                    startActivity(in);
                    finish();
                } else if (from.equals("landing")) {
                    Intent in = new Intent(ItemDetailsActivity.this, LandingPage.class);
                    in.putExtra("LandingPage", "home");
                    startActivity(in);
                    finish();
                }
            }
        });
        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ItemDetailsActivity.this, ActivityShowReview.class);
                i.putExtra("from", from);
                startActivity(i);
            }
        });
        bt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ItemDetailsActivity.this, MenuActivity.class);
                startActivity(i);
            }
        });

        // Example: on the first of three pages the position is 0, giving 1/3. imagesList is the
        // list the current adapter was built from, and onPageScrolled reports the leftmost visible
        // page while the user drags.
        image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tritext.setText((position + 1) + "/" + imagesList.size());
            }

            @Override
            public void onPageSelected(int position) {
                tritext.setText((position + 1) + "/" + imagesList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A call needs two grants in turn, READ_CONTACTS first and then CALL_PHONE. Each missing
        // grant only triggers a request, so with both missing the dial starts on the third tap.
        // Below Android M no request is made.
        button_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(
                        ItemDetailsActivity.this, android.Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivity.this,
                            Manifest.permission.READ_CONTACTS)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                    MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    }
                } else {
                    try {
                        if (ContextCompat.checkSelfPermission(
                                ItemDetailsActivity.this, android.Manifest.permission.CALL_PHONE) !=
                                PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(ItemDetailsActivity.this,
                                    android.Manifest.permission.CALL_PHONE)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(
                                            new String[]{android.Manifest.permission.CALL_PHONE},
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
                                // ACTION_CALL dials at once, without a confirmation screen. Any
                                // failure to start it, such as no activity to handle the intent,
                                // is only logged.
                                Intent i = new Intent(Intent.ACTION_CALL);
                                i.setData(Uri.parse("tel:" + mobile));
                                startActivity(i);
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
            public void onClick(View v) {
                // weburl stays null until DetailsFetch has read it, and a tap before then does nothing.
                if (weburl != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
                    startActivity(browserIntent);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. For home and landing a LandingPage
        // is then started on the matching page. For appointment and any other value, only the
        // default back runs.
        super.onBackPressed();
        if (from.equals("home")) {
            Intent in = new Intent(ItemDetailsActivity.this, LandingPage.class);
            in.putExtra("LandingPage", "productlisting");
            startActivity(in);
            finish();
        } else if (from.equals("landing")) {
            Intent in = new Intent(ItemDetailsActivity.this, LandingPage.class);
            in.putExtra("LandingPage", "home");
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // This runs each time the screen returns to the front, so every resume reloads the
        // language and fetches the details again. While offline nothing is fetched and the
        // previous content stays.
        super.onResume();
        cd = new ConnectionDetector(ItemDetailsActivity.this);
        shreadprefgust = getSharedPreferences("guestuser", MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);
        // An empty lang matches none of the eng or ita branches below, so the layout's default
        // texts remain.
        AppData.language = sharedPreferences2.getString("lang", "");
        Log.d("Language Type::", "" + AppData.language);

        if (cd.isConnectingToInternet()) {
            // A logged-in user is first checked with ActiveStatus, and only an active account gets
            // the fetch. A guest fetches directly, without the spinner being shown first.
            if (shreadprefgust.getBoolean("guestornot", false) == false) {

                pbar.setVisibility(View.VISIBLE);
                ActiveStatus activeStatus = new ActiveStatus();
                activeStatus.check(new CallInter() {
                    @Override
                    public void Callback(boolean active_status) {
                        Log.d("Active status", ":::" + active_status);
                        if (active_status == true) {
                            DetailsFetch detailsFetch = new DetailsFetch();
                            detailsFetch.execute();
                        } else {
                            if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                Toast.makeText(ItemDetailsActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                Toast.makeText(ItemDetailsActivity.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                            }
                            // For an inactive account the loginPrefs file is cleared and the login
                            // screen opens. finishAffinity then closes this activity and those
                            // below it in the task that share its affinity.
                            editor2 = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
                            editor2.clear();
                            editor2.commit();

                            Intent i = new Intent(ItemDetailsActivity.this, LoginNewPage.class);
                            startActivity(i);
                            finishAffinity();
                        }
                    }
                });
            } else if (shreadprefgust.getBoolean("guestornot", false) == true) {
                DetailsFetch detailsFetch = new DetailsFetch();
                detailsFetch.execute();
            }
        }
    }

    /**
     * Pager pages, one for each image URL. Each page is inflated from cover_image_layout, and
     * Picasso loads the image into it.
     */
    public class ImageAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> imageList;
        ItemDetailsActivity detailsActivity;
        LayoutInflater inflate;

        public ImageAdapter(Context con, ArrayList<String> images, ItemDetailsActivity pg) {
            this.context = con;
            this.imageList = images;
            this.detailsActivity = pg;
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            detailsActivity = new ItemDetailsActivity();
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // by equality.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemview = inflate.inflate(R.layout.cover_image_layout, container, false);
            ImageView imageview = (ImageView) itemview.findViewById(R.id.imageview);
            // Picasso loads off the main thread and shows the placeholder until the image is
            // ready. fit() waits for layout and then scales the image to the ImageView bounds.
            Picasso.with(context).load(imageList.get(position)).placeholder(R.drawable.placeholder).fit().into(imageview);
            container.addView(itemview);
            return itemview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the root of cover_image_layout to be a LinearLayout; any other
            // root type throws ClassCastException here.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever its data set
            // is reported as changed.
            return POSITION_NONE;
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Each resume uses a fresh instance, so status and msg start null. The activity fields it
     * writes keep values from earlier fetches until a new reply overwrites them.
     */
    public class DetailsFetch extends AsyncTask<Void, Void, Void> {
        JSONObject res, response1;
        String result, msg, coverimg, status;
        RequestBody body;
        private static final long READ_TIMEOUT_MILLIS = 90000;
        private static final long CONNECT_TIMEOUT_MILLIS = 90000;
        String descrip = null;
        String restadd = null;
        String rating = null;
        String openinghrs = null;
        String url = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute hides the spinner again, and it runs whatever happens to the request.
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
                // A logged-in user sends the stored user_id, a guest an empty loginid, and the
                // other three fields are the same. A missing preference adds a single space in its
                // place.
                if (shreadprefgust.getBoolean("guestornot", false) == false) {
                    body = RequestBody.create(mediaType, "loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                    Log.d("bodyvalue", "loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                } else if (shreadprefgust.getBoolean("guestornot", false) == true) {
                    body = RequestBody.create(mediaType, "loginid=" + "" + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                    Log.d("bodyvalue", "loginid=" + "" + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                }


                Log.d("URL:::::::", AppData.url + "/Subcategorydetailsfetch_control");
                Request request = new Request.Builder()
                        .url(AppData.url + "/Subcategorydetailsfetch_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                // execute blocks this background thread until the reply arrives. A network error
                // jumps to the outer catch and leaves status null.
                Response response = client.newCall(request).execute();

                // The body can be read only once. A reply that is not JSON throws on the next line
                // and also lands in the outer catch.
                result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // Fields are read in order and the first missing key throws, so every field after
                // it keeps its previous value. The status is then cleared, and onPostExecute takes
                // the reply as a failure instead of filling the screen from missing fields.
                try {
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");
                    nameoftheresturant = jsonObject.getString("category_name");
                    // The upper-cased name is also stored in AppData.catagoryname.
                    AppData.catagoryname = nameoftheresturant.toUpperCase();
                    restadd = jsonObject.getString("address");
                    descrip = jsonObject.getString("description");
                    rating = jsonObject.getString("rating");
                    openinghrs = jsonObject.getString("openinghrs");
                    mobile = jsonObject.getString("mobile");
                    weburl = jsonObject.getString("weburl");
                    latitude = jsonObject.getString("latitude");
                    longitude = jsonObject.getString("longitude");
                    businessTimeStatus = jsonObject.getString("businessTimeStatus");
                    cuisine = jsonObject.getString("cuisine");
                    packageStatus = jsonObject.getString("packageStatus");
                    checkpendingstatus = jsonObject.getString("checkpendingstatus");//1 hoile remove 2 hoile become a regular
                    arr = jsonObject.getJSONArray("picture");
                    // The destination is parsed from the latitude and longitude strings. A
                    // non-numeric value throws here and skips every field read after it.
                    end = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                    Log.d("End:::", "" + end);
                    // The businessTime object is read only when the flag is Yes, and a missing
                    // object throws and clears status. It is kept in AppData and saved as text
                    // under businessTime in its own preference file. commit writes synchronously.
                    if (businessTimeStatus.equals("Yes")) {
                        businessTime = jsonObject.getJSONObject("businessTime");
                        AppData.businessTime = businessTime;
                        bussinesstimegson = new Gson();
                        bussinesstimegson.toJson(businessTime);
                        try {
                            // Re-parsing the text yields a second, independent object, which is
                            // only logged.
                            BUSINESS_TABLE = new JSONObject(businessTime.toString());
                            Log.d("BUSINESS_TABLE", "" + BUSINESS_TABLE.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        editorsharedPrefbusinesstime = getSharedPreferences("editorsharedPrefbusinesstime", MODE_PRIVATE).edit();
                        editorsharedPrefbusinesstime.putString("businessTime", businessTime.toString());
                        editorsharedPrefbusinesstime.commit();
                    }
                    Log.d("ItemDetails_Result", result);
                } catch (Exception e) {
                    status = null;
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
            pbar.setVisibility(View.GONE);
            // Only a "success" status fills the screen. On failure, or when the request threw and
            // status is still null, just the server message is toasted, if there is one.
            if ("success".equals(status)) {
                // Labels are set only for eng and ita; with any other lang the layout texts
                // remain. The regular-client button's text and colour come from
                // checkpendingstatus: 2 gives the become label in orange, 1 the remove label in
                // red, and any other value leaves the button as it is.
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    tv_address.setText("Address");
                    tv_description.setText("Description");
                    tv_open.setText("OPENING HOURS");
                    AppData.Opening_Hours = "OPENING HOURS";
                    bt_review.setText("REVIEWS");
                    takemehere.setText("TAKE ME HERE");
                    if (checkpendingstatus.equals("2")){
                        bt_book.setText("BECOME A REGULAR CLIENT");
                        bt_product.setText("PROMOTIONS");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }else if (checkpendingstatus.equals("1")){
                        bt_book.setText("REMOVE REGULAR CLIENT");
                        bt_product.setText("PROMOTIONS");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    }

                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    takemehere.setText("PORTAMI QUI");
                    tv_address.setText("Indirizzo");
                    tv_description.setText("Descrizione");
                    tv_open.setText("APERTURA");
                    AppData.Opening_Hours = "APERTURA";
                    bt_review.setText("RECENSIONE");
                    if (checkpendingstatus.equals("2")){
                        bt_book.setText("DIVENTA CLIENTE ABITUALE");
                        bt_product.setText("PROMOZIONI");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }else if (checkpendingstatus.equals("1")){
                        bt_book.setText("RIMUOVI CLIENTE ABITUALE");
                        bt_product.setText("PROMOZIONI");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    }
                }
                // On success every field read here is set, because a missing key would have
                // cleared status before this point.
                resturantname.setText(nameoftheresturant.toUpperCase());
                address.setText(restadd);
                description.setText(descrip);
                if (arr.length() == 0) {
                    triangleimage.setVisibility(View.INVISIBLE);
                    tritext.setVisibility(View.INVISIBLE);
                }

                // An AppData.food_status of 1 shows the cuisine row and its localized heading; any
                // other value hides both views.
                if (AppData.food_status.equals("1")) {
                    tv_cuisines.setVisibility(View.VISIBLE);
                    cusinename.setVisibility(View.VISIBLE);
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        tv_cuisines.setText("CUISINES");
                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                        tv_cuisines.setText("CUCINA");
                    }
                    cusinename.setText(cuisine);
                } else {
                    tv_cuisines.setVisibility(View.GONE);
                    cusinename.setVisibility(View.GONE);
                }

                // Only the exact text 0.0 takes the all-white branch. Otherwise the first matching
                // range sets the stars, and each half point adds a half star. For example, 3.2
                // fails every test before the <= 3.5 one, so stars one to three turn yellow and
                // the fourth half yellow. Stars that no branch sets keep their current image, and
                // values above 5.0 match no range.
                if (rating.equals("0.0")) {
                    star1.setImageResource(R.drawable.white_star);
                    star2.setImageResource(R.drawable.white_star);
                    star3.setImageResource(R.drawable.white_star);
                    star4.setImageResource(R.drawable.white_star);
                    star5.setImageResource(R.drawable.white_star);
                } else if (!rating.equals("0.0")) {
                    // rating must be numeric text here, because parseFloat throws
                    // NumberFormatException for anything else.
                    if ((Float.parseFloat(rating)) <= 0.5 && (Float.parseFloat(rating)) > 0.0) {
                        star1.setImageResource(R.drawable.half_yellow_star);
                    } else if ((Float.parseFloat(rating)) > 0.5 && (Float.parseFloat(rating)) <= 1.0) {
                        star1.setImageResource(R.drawable.yellow_star);
                    } else if ((Float.parseFloat(rating)) <= 1.5) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.half_yellow_star);
                    } else if ((Float.parseFloat(rating)) > 1.5 && (Float.parseFloat(rating)) <= 2.0) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                    } else if ((Float.parseFloat(rating)) <= 2.5) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.half_yellow_star);
                    } else if ((Float.parseFloat(rating)) > 2.5 && (Float.parseFloat(rating)) <= 3.0) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                    } else if ((Float.parseFloat(rating)) <= 3.5) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.half_yellow_star);
                    } else if ((Float.parseFloat(rating)) > 3.5 && (Float.parseFloat(rating)) <= 4.0) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);
                    } else if ((Float.parseFloat(rating)) <= 4.5) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);
                        star5.setImageResource(R.drawable.half_yellow_star);
                    } else if ((Float.parseFloat(rating)) > 4.5 && (Float.parseFloat(rating)) <= 5.0) {
                        star1.setImageResource(R.drawable.yellow_star);
                        star2.setImageResource(R.drawable.yellow_star);
                        star3.setImageResource(R.drawable.yellow_star);
                        star4.setImageResource(R.drawable.yellow_star);
                        star5.setImageResource(R.drawable.yellow_star);
                    }
                }

                // The text 0 marks no number. The row then shows N/A for eng, or N/D for any other
                // language, and the call button is disabled.
                if (mobile.equals("0")) {
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        phone_no.setText("N/A");
                    } else {
                        phone_no.setText("N/D");
                    }
                    button_call.setEnabled(false);
                } else {
                    phone_no.setText(mobile);
                }
                // An empty weburl gets the same treatment and disables the browser button.
                if (weburl.equals("")) {
                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                        web_link.setText("N/A");
                    } else {
                        web_link.setText("N/D");
                    }
                    button_bro.setEnabled(false);
                } else {
                    web_link.setText(weburl);
                }
                // When there are pictures, the screen swaps the static image for the pager. An
                // entry without cover_image is skipped, so imagesList can be shorter than arr, and
                // the counter uses the list's size.
                if (arr.length() > 0) {
                    triangleimage.setVisibility(View.VISIBLE);
                    tritext.setVisibility(View.VISIBLE);
                    image_viewpager.setVisibility(View.VISIBLE);
                    imageview.setVisibility(View.INVISIBLE);
                    imagesList = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            JSONObject jsonObject = arr.getJSONObject(i);
                            Log.v("ImageObject", jsonObject.toString());
                            imagesList.add(jsonObject.getString("cover_image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each successful fetch sets a new adapter, which replaces all of the pager's
                    // pages.
                    imageAdapter = new ImageAdapter(ItemDetailsActivity.this, imagesList, ItemDetailsActivity.this);
                    image_viewpager.setAdapter(imageAdapter);
                } else {
                    image_viewpager.setVisibility(View.INVISIBLE);
                    imageview.setVisibility(View.VISIBLE);
                }
            } else if (msg != null) {
                Toast.makeText(ItemDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            // This runs on success and failure alike, so the map row becomes tappable once the
            // first fetch ends.
            llmap.setEnabled(true);
            llmap.setClickable(true);
        }
    }

    /**
     * Posts the same four form fields as a logged-in DetailsFetch to Removeregular_control. The
     * status in the reply decides whether the local state flips.
     */
    public class RemoveRegularControll extends AsyncTask<Void, Void, Void> {
        String result, status;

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
                RequestBody body = RequestBody.create(mediaType, "loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));
                Request request = new Request.Builder()
                        .url(AppData.url + "/Removeregular_control")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .build();

                Response response = client.newCall(request).execute();

                result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // A failed request or a reply that is not JSON leaves status null, and
                // onPostExecute then makes no change.
                status = jsonObject.getString("status");

                Log.d("Removercontrol_Result:", result);
                Log.d("bodyvalue::::::", "loginid=" + sharedPreferences.getString("user_id", " ") + "&catid=" + AppData.catagory_id + "&mode=" + sharedPreferences2.getString("mode", " ") + "&devicetoken=" + sharedPreferences.getString("devicetoken", " "));

            } catch (
                    Exception e)

            {
                Log.v("Login Exception : ", e.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // After a successful call the server-side state has flipped, so the local code is
            // flipped to match: "1" becomes "2" and "2" becomes "1". Any other value is left as it
            // is, and the button text then stays unchanged.
            // checkpendingstatus is only set by DetailsFetch. After a tap before a completed
            // details load it is still null, and the label is left as it is.
            if ("success".equals(status) && checkpendingstatus != null) {
                if (checkpendingstatus.equals("1")){
                    checkpendingstatus = "2";
                }else if (checkpendingstatus.equals("2")){
                    checkpendingstatus = "1";
                }
                // The new label follows the same mapping as DetailsFetch: 1 shows the remove label
                // in red, and 2 the become label in orange.
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    if (checkpendingstatus.equals("1")) {
                        bt_book.setText("REMOVE REGULAR CLIENT");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    } else if (checkpendingstatus.equals("2")) {
                        bt_book.setText("BECOME A REGULAR CLIENT");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }

                } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                    if (checkpendingstatus.equals("1")) {
                        bt_book.setText("RIMUOVI CLIENTE ABITUALE");
                        bt_book.setBackgroundColor(Color.parseColor("#FF0000"));
                    } else if (checkpendingstatus.equals("2")) {
                        bt_book.setText("DIVENTA CLIENTE ABITUALE");
                        bt_book.setBackgroundColor(Color.parseColor("#F08E33"));
                    }
                }

            }
            // The spinner is hidden in every case, so a failed request only stops it, without any
            // message.
            pbar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a directions request from Current_lat and Current_long to the business coordinates.
     * For example, with the origin fields still 0.0 and a destination of 45.1 and 7.6, the query
     * reads origin=0.0,0.0&destination=45.1,7.6.
     */
    private String getMapsApiDirectionsUrl() {
        String urlString = AppData.maps_url + "/maps/api/directions/json?" + "origin=" + String.valueOf(Current_lat) + "," + String.valueOf(Current_long) + "&destination=" + latitude + "," + longitude + "&sensor=true" + "&key=" + "YOUR_GOOGLE_MAPS_API_KEY";
        Log.d("DIRECTIONURL", urlString);
        return urlString;
    }

    private void addMarkers() {
        // Does nothing while googleMap is null. Otherwise it places a red default marker, titled
        // with the business name, at end, which a fetch must already have set.
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).title(nameoftheresturant));
        }
    }

    /**
     * Downloads the given URL with HttpConnection and passes the text to ParserTask. A failure
     * yields an empty string, which ParserTask cannot parse and reports as no route.
     */
    private class ReadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                HttpConnection http = new HttpConnection();
                data = http.readUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // ParserTask starts from onPostExecute, on the main thread as AsyncTask requires, so
            // the download and the parse run strictly one after the other.
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /**
     * Turns the directions JSON into route point lists. A parse failure yields null, which
     * onPostExecute takes as no route.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                // jsonData[0] is the text from ReadTask. PathJSONParser turns it into a list of
                // routes, each a list of point maps.
                jObject = new JSONObject(jsonData[0]);
                PathJSONParser parser = new PathJSONParser();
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
            // Each route gets fresh points and options, so only the last route's line survives the
            // loop and gets drawn. A failed download or parse gives a null result and no line.
            for (int i = 0; result != null && i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();
                List<HashMap<String, String>> path = result.get(i);
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);
                    // Each point map must hold lat and lng as numeric text, because parseDouble
                    // throws on null or non-numeric values.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);
                    points.add(position);
                }
                lineOptions.addAll(points);
                // The width is in screen pixels.
                lineOptions.width(7);
                lineOptions.color(Color.BLUE);
            }
            // A line is drawn when at least one route was read. With no routes, a localized toast
            // is shown instead.
            if (lineOptions != null) {
                // googleMap must be set before a route arrives, because the line is added to it
                // directly.
                googleMap.addPolyline(lineOptions);
            } else {
                if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                    Toast.makeText(ItemDetailsActivity.this, "Can not create map route", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ItemDetailsActivity.this, "Impossibile creare il percorso della mappa", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
