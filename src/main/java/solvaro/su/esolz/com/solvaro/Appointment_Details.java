/*
 * Shows one booked appointment's business: name, address, description, date, rating stars, phone,
 * cuisine and a pager of pictures. onCreate binds the views and wires the click listeners. When
 * online, it asks ActiveStatus whether the account is active before starting DetailsFetch, and
 * onResume sets the labels for the saved language and repeats that check. DetailsFetch posts the
 * auth token, appointment_id and mode to the Appointment_details endpoint, keeps the parsed values
 * in activity fields and in AppData, then fills the views. The menu, review, map, call and
 * opening-hours listeners read those fields, so what they do depends on a fetch having completed.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;
import solvaro.su.esolz.com.solvaro.volley.Logout;

/**
 * Its fields are shared between the listeners built in onCreate and the DetailsFetch inner task,
 * which writes them on its worker thread before onPostExecute reads them on the main thread.
 */
public class Appointment_Details extends AppCompatActivity {
    TextView top_bar_name,resturantname,address,description,bt_product,phone_no,ap_date,bt_review;
    ImageView image,openingtime,button_call;
    LinearLayout back,llmap;
    /**
     * catagory_id holds the business_id from the last successful fetch and is copied into
     * AppData.catagory_id just before the review or menu screen starts.
     */
    String catagory_id,catagory_name;
    // The appointment shown; AppData.catagory_id is handed the business for its menu and reviews.
    String appointment_id;
    ProgressBar pbar;
    ConnectionDetector cd;

    /**
     * Stays null until a fetch succeeds; the value "0" from the server means no number and
     * disables the call button, and any other value is dialled as "tel:" plus this text.
     */
    String mobile=null;
    /**
     * Only the stars that a rating lights are given an image in onPostExecute; the rest keep
     * whatever the layout or an earlier fetch set.
     */
    ImageView star1,star2,star3,star4,star5;
    ImageView imageview;
    /**
     * sharedPreferences ("logindetails") supplies the authtoken sent with the request;
     * sharedPreferences2 ("save_lang") supplies "lang" and "mode".
     */
    SharedPreferences sharedPreferences,sharedPreferences2;
    LatoBoldTextView takemehere;
    /**
     * Prefix for the top bar, chosen in onResume from the language and joined with the upper-cased
     * business name in onPostExecute, e.g. "BOOKING FOR " plus the name.
     */
    String top_string;
    /**
     * tritext and triangleimage form the picture counter over the pager, shown only when at least
     * one picture arrived.
     */
    TextView tritext,tv_cuisines,cusinename;
    ImageView triangleimage;

    ImageAdapter imageAdapter;
    ViewPager image_viewpager;
    /**
     * Built only when the picture array is non-empty, from each entry's cover_image URL; the page
     * listener reads its size for the counter.
     */
    ArrayList<String> imagesList;
    TextView tv_ph,tv_description,tv_address,tv_open;
    /**
     * Request codes passed to requestPermissions so a result can be told apart by which permission
     * was asked for.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1,
            MY_PERMISSIONS_REQUEST_CALL_PHONE = 2,
            MY_PERMISSIONS_REQUEST_LOCATION = 3;
    /**
     * Sent unchanged as the "from" extra to ActivityShowReview.
     */
    String from="home";
    View view2;
    /**
     * The "picture" array from the last parse; null until a response reaches that key.
     */
    JSONArray arr;
    Gson gsonarraylong;
    /**
     * "1" selects the menu wording and shows the cuisine row; any other value selects the product
     * wording. It is also copied to AppData.food_status for the menu button.
     */
    String food_status;
    String nameoftheresturant;
    /**
     * Kept as the server's strings and passed unparsed as the "lat" and "long" extras; a non-null
     * latitude is what enables the map row.
     */
    String latitude,longitude;
    JSONObject businessTime;
    String cuisine;
    /**
     * Only the exact value "Yes" lets the opening-hours icon open CalenderActivity.
     */
    String businessTimeStatus;
    SharedPreferences.Editor editorsharedPrefbusinesstime;
    Gson bussinesstimegson;
    /**
     * Editor for the "loginPrefs" file, which is cleared whenever this screen sends the user back
     * to Login.
     */
    SharedPreferences.Editor editor2;
    RecyclerView dialogrecyclerview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment__details);
        // Read once here, so when the menu and review buttons later overwrite AppData.catagory_id
        // with the business id, the appointment this screen refetches in onResume does not change.
        appointment_id = AppData.catagory_id;
        sharedPreferences2 = getSharedPreferences("save_lang", MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("logindetails", MODE_PRIVATE);

        // setStatusBarColor exists only from API 21, and the system bar background flag must be
        // set for the colour to be drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Appointment_Details.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        takemehere=(LatoBoldTextView)findViewById(R.id.takemehere);
        imageview=(ImageView)findViewById(R.id.imageview);
        button_call=(ImageView)findViewById(R.id.button_call);
        image_viewpager=(ViewPager) findViewById(R.id.image_viewpager);

        resturantname =(TextView)findViewById(R.id.resturantname) ;
        address=(TextView)findViewById(R.id.address);
        description=(TextView)findViewById(R.id.description);
        bt_product=(TextView)findViewById(R.id.bt_product);
        // The product and map buttons stay disabled until a fetch has succeeded. Their handlers
        // read food_status and the coordinates, which are only filled by DetailsFetch.
        bt_product.setEnabled(false);
        bt_product.setClickable(false);

        bt_review =(TextView)findViewById(R.id.bt_review);

        top_bar_name=findViewById(R.id.top_bar_name);

        openingtime=(ImageView) findViewById(R.id.openingtime);

        phone_no=(TextView)findViewById(R.id.phone_no);
        ap_date=(TextView)findViewById(R.id.ap_date);
        back=(LinearLayout)findViewById(R.id.back);
        pbar=(ProgressBar)findViewById(R.id.pbar);
        llmap=(LinearLayout)findViewById(R.id.llmap);
        // This stays disabled until DetailsFetch.onPostExecute has coordinates, so a tap cannot
        // launch the map with null coordinates.
        llmap.setEnabled(false);
        llmap.setClickable(false);
        star1=(ImageView)findViewById(R.id.star1);
        star2=(ImageView)findViewById(R.id.star2);
        star3=(ImageView)findViewById(R.id.star3);
        star4=(ImageView)findViewById(R.id.star4);
        star5=(ImageView)findViewById(R.id.star5);
        tritext=(TextView)findViewById(R.id.tritxt);
        triangleimage=(ImageView)findViewById(R.id.triangleimage);
        // Hidden from the start so that no counter shows for an appointment without pictures;
        // onPostExecute reveals both when the array has entries.
        tritext.setVisibility(View.INVISIBLE);
        triangleimage.setVisibility(View.INVISIBLE);


        tv_address=findViewById(R.id.tv_address);
        tv_description = findViewById(R.id.tv_description);
        tv_open = findViewById(R.id.tv_open);
        tv_cuisines = findViewById(R.id.tv_cuisines);
        cusinename = findViewById(R.id.cusinename);
        tv_ph = findViewById(R.id.tv_ph);

        openingtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // businessTimeStatus stays null until a fetch succeeds; until then the hours
                // count as not added.
                if ("Yes".equals(businessTimeStatus)){
                    Intent intent = new Intent(Appointment_Details.this,CalenderActivity.class);
                    startActivity(intent);

                }else {

                    AlertDialog alertDialog = new AlertDialog.Builder(Appointment_Details.this).create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    // Every language value other than "eng" gets the Italian message and the
                    // lowercase button text, including an empty value.
                    if (AppData.language.equals("eng")){
                        alertDialog.setMessage("Opening & Closing Hours Not Added");
                    }else {
                        alertDialog.setMessage("Orari di Apertura & Chiusura non sono stati aggiunti");
                    }
                    if (AppData.language.equals("eng")){
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }else {
                        alertDialog.setButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }

                    alertDialog.show();
                }

            }
        });


        cd = new ConnectionDetector(Appointment_Details.this);
        // Without a connection no check or fetch starts here, the data fields stay null, and the
        // product and map controls stay disabled.
        if (cd.isConnectingToInternet()) {
            pbar.setVisibility(View.VISIBLE);
            // ActiveStatus reports through the CallInter callback. Only a true result starts
            // DetailsFetch; false logs the user out at once.
            new ActiveStatus().check(new CallInter() {
                @Override
                public void Callback(boolean isActive) {
                    Log.d("Active status", ":::" + isActive);

                    if (isActive) {

                        new DetailsFetch().execute();
                    } else {
                        // The preference default is a single space, so a missing language matches
                        // neither branch and no toast appears, but the logout below still runs.
                        if (sharedPreferences2.getString("lang", " ").equals("eng")){
                            Toast.makeText(Appointment_Details.this, "User not found!", Toast.LENGTH_SHORT).show();
                        }
                        else if (sharedPreferences2.getString("lang", " ").equals("ita")){
                            Toast.makeText(Appointment_Details.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                        }

                        // commit writes synchronously, so the cleared login data is on disk before
                        // Login starts. finishAffinity then closes this activity and those below
                        // it in the task, so Back cannot return here.
                        editor2 = getSharedPreferences("loginPrefs",
                                MODE_PRIVATE).edit();
                        editor2.clear();
                        editor2.commit();
                        Intent i = new Intent(Appointment_Details.this,
                                Login.class);
                        startActivity(i);
                        finishAffinity();
                    }
                }
            });

        }

        llmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When location is not yet granted, both rationale branches make the same request
                // on API 23 and up, so no explanation is shown first. The tap ends there, and the
                // map opens only on a later tap once the permission is held.
                if (ContextCompat.checkSelfPermission(Appointment_Details.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Appointment_Details.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }
                }else {


                    // LocationActivity gets the coordinates as strings and the business name under
                    // "RES"; the row is enabled only after a fetch set latitude.
                    Intent intent=new Intent(Appointment_Details.this,LocationActivity.class);
                    intent.putExtra("lat",latitude);
                    intent.putExtra("long",longitude);
                    intent.putExtra("RES",nameoftheresturant);
                    startActivity(intent);



                }
            }
        });


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appointment_Details.this.finish();
            }
        });

        bt_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business id from the fetch is handed over through the shared AppData slot
                // rather than as an intent extra.
                AppData.catagory_id = catagory_id;
                Intent i=new Intent(Appointment_Details.this,ActivityShowReview.class);
                i.putExtra("from",from);
                startActivity(i);
            }
        });
        bt_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppData.catagory_id = catagory_id;
                // The title extra depends on both language and AppData.food_status: "1" gives
                // "MENU" (or "MENU’" in Italian), anything else "PRODUCT" or "PRODOTTI". For a
                // language other than eng or ita, a tap starts nothing.
                if (AppData.language.equals("eng")){
                    if (AppData.food_status.equals("1")) {
                        Intent i=new Intent(Appointment_Details.this,MenuActivity.class);
                        i.putExtra("bt_product_topber","MENU");
                        startActivity(i);
                    }
                    else{
                        Intent i=new Intent(Appointment_Details.this,MenuActivity.class);
                        i.putExtra("bt_product_topber","PRODUCT");
                        startActivity(i);
                    }
                }else if (AppData.language.equals("ita")) {
                    if (AppData.food_status.equals("1")) {
                        Intent i=new Intent(Appointment_Details.this,MenuActivity.class);
                        i.putExtra("bt_product_topber","MENU’");
                        startActivity(i);
                    }
                    else{
                        Intent i=new Intent(Appointment_Details.this,MenuActivity.class);
                        i.putExtra("bt_product_topber","PRODOTTI");
                        startActivity(i);
                    }
                }
            }
        });

        // The counter is one-based over the image count: on the first of three pictures the index
        // is 0, giving "1/3". onPageScrolled reports the leftmost visible page, so during a drag
        // the text follows that page until onPageSelected reports the new one.
        image_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                tritext.setText((i+1)+"/"+imagesList.size());
            }
            @Override
            public void onPageSelected(int i) {
                tritext.setText((i+1)+"/"+imagesList.size());
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // The call needs two permissions in turn: READ_CONTACTS first, then CALL_PHONE. Each tap
        // that finds one missing only requests it and ends, so a call starts on a tap made after
        // both are granted.
        button_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(Appointment_Details.this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Appointment_Details.this, Manifest.permission.READ_CONTACTS)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                        }
                    }
                }
                else {
                    try {

                        if (ContextCompat.checkSelfPermission(Appointment_Details.this, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Appointment_Details.this, Manifest.permission.CALL_PHONE)) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                }
                            }
                        } else {
                            try {
                                // ACTION_CALL places the call directly rather than opening the
                                // dialer, which is why CALL_PHONE is checked first; any failure to
                                // start it is logged and the tap ends.
                                Intent intent = new Intent(Intent.ACTION_CALL);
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

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate. When online it starts a check here and another
        // one below, so each check that reports active starts its own DetailsFetch.
        super.onResume();

        cd=new ConnectionDetector(this);
        if(cd.isConnectingToInternet()){

            pbar.setVisibility(View.VISIBLE);

            new ActiveStatus().check(new CallInter() {
                @Override
                public void Callback(boolean isActive) {
                    Log.d("Active status", ":::" + isActive);
                    if (isActive) {


                        new DetailsFetch().execute();
                    } else {

                        // Logout.log answers through its callback whether the account is blocked;
                        // only a blocked result shows the dialog, and otherwise nothing happens.
                        Logout logout = new Logout();
                        logout.log(new CallInter() {
                            @Override
                            public void Callback(boolean blocked) {
                                if (blocked) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(Appointment_Details.this);
                                    if (sharedPreferences2.getString("lang", " ").equals("eng")){
                                        alert.setMessage("User blocked!! Kindly contact Admin");
                                    }
                                    else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                        alert.setMessage("Utente bloccato !! Conviene contattare Admin");
                                    }

                                    // The dialog cannot be dismissed by Back or an outside tap, so
                                    // its only way out is the Yes button, which clears loginPrefs
                                    // and opens Login.
                                    alert.setCancelable(false);
                                    alert.setPositiveButton("Yes",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    editor2 = getSharedPreferences("loginPrefs",
                                                            MODE_PRIVATE).edit();
                                                    editor2.clear();
                                                    editor2.commit();
                                                    Intent intent = new Intent(Appointment_Details.this, Login.class);
                                                    startActivity(intent);

                                                    finishAffinity();


                                                }
                                            });

                                    alert.show();

                                }
                            }
                        });

                    }
                }
            });

        }

        // AppData.language is refreshed here on every resume, and the click handlers and
        // onPostExecute compare against it. Values other than "eng" or "ita" leave the layout's
        // own texts and top_string unchanged.
        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type::",""+AppData.language);
        if (AppData.language.equals("eng")) {

            tv_address.setText("Address");
            tv_description.setText("Description");
            tv_open.setText("OPENING HOURS");
            tv_cuisines.setText("CUISINES");
            tv_ph.setText("PHONE NUMBER");


            bt_review.setText("REVIEWS");
            takemehere.setText("TAKE ME HERE");
            top_string = "BOOKING FOR";

        } else if (AppData.language.equals("ita")) {

            takemehere.setText("PORTAMI QUI");
            tv_address.setText("Indirizzo");
            tv_description.setText("Descrizione");
            tv_open.setText("APERTURA");
            tv_cuisines.setText("CUCINA");
            tv_ph.setText("NUMERO DI TELEFONO");


            bt_review.setText("RECENSIONE");
            top_string = "PRENOTAZIONE PER";
        }

        // This check runs whatever the connectivity test above found, so it starts even offline.
        new ActiveStatus().check(new CallInter() {
            @Override
            public void Callback(boolean isActive) {
                Log.d("Active status", ":::" + isActive);
                if (isActive) {

                    new DetailsFetch().execute();
                } else {

                    Logout logout = new Logout();
                    logout.log(new CallInter() {
                        @Override
                        public void Callback(boolean blocked) {
                            if (blocked) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(Appointment_Details.this);
                                if (sharedPreferences2.getString("lang", " ").equals("eng")){
                                    alert.setMessage("User blocked!! Kindly contact Admin");
                                }
                                else if (sharedPreferences2.getString("lang", " ").equals("ita")){
                                    alert.setMessage("Utente bloccato !! Conviene contattare Admin");
                                }

                                alert.setCancelable(false);
                                alert.setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                editor2 = getSharedPreferences("loginPrefs",
                                                        MODE_PRIVATE).edit();
                                                editor2.clear();
                                                editor2.commit();
                                                Intent intent = new Intent(Appointment_Details.this, Login.class);
                                                startActivity(intent);

                                                finishAffinity();


                                            }
                                        });

                                alert.show();

                            }
                        }
                    });

                }
            }
        });



    }



    /**
     * This task loads one appointment by appointment_id and fills the screen. Every failure,
     * whether from the network, JSON or a non-success status, is logged and leaves the fields
     * null, and onPostExecute then shows the server message, or a null toast.
     */
    public class DetailsFetch extends AsyncTask<Void, Void, Void> {
        /**
         * These values live in one task instance and are read by onPostExecute on the main thread
         * after doInBackground has set them; msg holds the server's message that is toasted when
         * status is not "success".
         */
        String result,coverimg,restadd,rating,descrip,openinghrs,status,url,main_category_name,appointment_date,msg ;
        JSONObject res,response1;
        private static final long CONNECT_TIMEOUT_MILLIS=90000;
        private static final long READ_TIMEOUT_MILLIS=90000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only these task fields are cleared. Activity fields such as food_status, latitude,
            // mobile and arr keep the values of an earlier successful fetch when this one fails.
            descrip = null;
            restadd=null;
            rating=null;
            openinghrs=null;
            status=null;
            url=null;

            Log.d("APPOINTMENT","appointment_id=" + appointment_id );
            Log.d("APPOINTMENT",AppData.url+"/Appointment_details");
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try
            {
                // execute blocks on the worker thread until the response arrives, which is why
                // this runs in doInBackground rather than on the main thread.
                OkHttpClient client = new OkHttpClient();
                MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

                // The form body is built by string joining; a missing token or mode is sent as the
                // single-space default.
                RequestBody body = RequestBody.create(mediaType, "authtoken=" + sharedPreferences.getString("authtoken", " ") + "&appointment_id="
                        + appointment_id+ "&mode="+sharedPreferences2.getString("mode", " "));
                Request request = new Request.Builder()
                        .url(AppData.url+"/Appointment_details")
                        .post(body)
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")

                        .build();
                Response response = client.newCall(request).execute();
                // The body can be read only once, so it is kept as text and parsed from there.
                result = response.body().string();
                JSONObject jsonObject=new JSONObject(result);

                Log.d("appointment_response : ",result);
                try {

                    // Each getString and getJSONObject throws on a missing key. The inner catch
                    // then stops parsing, and every value assigned before that key stays set,
                    // including status.
                    status = jsonObject.getString("status");
                    msg = jsonObject.getString("message");
                    if (status.equals("success"))
                    {
                        JSONObject details= jsonObject.getJSONObject("details");
                        appointment_date = details.getString("appointment_date");
                        main_category_name = details.getString("main_category_name");
                        food_status = details.getString("food_status");
                        // Copied to AppData so that MenuActivity's launcher, which reads
                        // AppData.food_status, sees the value from this appointment.
                        AppData.food_status = food_status;
                        catagory_id = details.getString("business_id");
                        nameoftheresturant = details.getString("categoryname");
                        restadd = details.getString("address");
                        descrip = details.getString("description");
                        rating = details.getString("rating");
                        openinghrs = details.getString("openinghrs");
                        mobile = details.getString("mobile");
                        latitude = details.getString("latitude");
                        longitude = details.getString("longitude");
                        arr = details.getJSONArray("picture");

                        // Read before the status check, so a response without "businessTime" stops
                        // parsing here and leaves businessTimeStatus and cuisine unset.
                        businessTime = details.getJSONObject("businessTime");
                        AppData.businessTime = businessTime;


                        businessTimeStatus  = details.getString("businessTimeStatus");
                        cuisine = details.getString("cuisine");
                        // Only on "Yes" is the schedule stored, as JSON text under "businessTime"
                        // in its own preference file; commit writes synchronously, which is
                        // acceptable on this worker thread.
                        if (businessTimeStatus.equals("Yes")){
                            businessTime = details.getJSONObject("businessTime");
                            AppData.businessTime = businessTime;

                            bussinesstimegson = new Gson();
                            bussinesstimegson.toJson(businessTime);
                            editorsharedPrefbusinesstime = getSharedPreferences("editorsharedPrefbusinesstime", MODE_PRIVATE)
                                    .edit();
                            editorsharedPrefbusinesstime.putString("businessTime", businessTime.toString());
                            editorsharedPrefbusinesstime.commit();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


            }
            catch (Exception e)
            {
                Log.v("Login Exception : ",e.toString());
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so views may be touched. The enable flags use
            // null checks because a failed fetch leaves these fields unset.
            pbar.setVisibility(View.GONE);
            bt_product.setEnabled(food_status != null);
            bt_product.setClickable(food_status != null);

            llmap.setEnabled(latitude != null);
            llmap.setClickable(latitude != null);

            // Covers a missing array as well as an empty one, so the counter never shows without
            // pictures even when the fetch failed.
            if (arr == null || arr.length() == 0) {
                triangleimage.setVisibility(View.INVISIBLE);
                tritext.setVisibility(View.INVISIBLE);
            }

            // Calling equals on the literal keeps a null status, from a network or parse failure,
            // on the toast branch.
            if ("success".equals(status)) {
                top_bar_name.setText(top_string+" "+nameoftheresturant.toUpperCase());
                resturantname.setText(nameoftheresturant.toUpperCase());
                address.setText(restadd);
                description.setText(descrip);
                ap_date.setText(appointment_date);

                // The cuisine heading and value appear only when food_status is "1"; otherwise
                // both are removed from the layout with GONE.
                if (AppData.food_status.equals("1")) {
                    tv_cuisines.setVisibility(View.VISIBLE);
                    cusinename.setVisibility(View.VISIBLE);
                    if (AppData.language.equals("eng")){
                        tv_cuisines.setText("CUISINES");
                    }else if (AppData.language.equals("ita")){
                        tv_cuisines.setText("CUCINA");
                    }
                    cusinename.setText(cuisine);

                }else {
                    tv_cuisines.setVisibility(View.GONE);
                    cusinename.setVisibility(View.GONE);
                }

                if (AppData.language.equals("eng")) {
                    if (food_status.equals("1")) {
                        bt_product.setText("MENU");
                    } else {
                        bt_product.setText("PRODUCT");
                    }
                }else if (AppData.language.equals("ita")) {
                    if (food_status.equals("1")) {
                        bt_product.setText("MENU’");
                    } else {
                        bt_product.setText("PRODOTTI");
                    }
                }
                // Ratings fall into half-star steps, each branch lighting stars from the left. For
                // example, 3.2 fails each test up to 3 and matches at or below 3.5, giving three
                // full stars and a half fourth; 4.8 gives five full stars. A rating of 0 or below
                // shows one half star, and a value above 5 matches no branch and lights none.
                // Float.parseFloat throws on text that is not a number.
                if(Float.parseFloat(rating)<=0.5)
                {
                    star1.setImageResource(R.drawable.half_yellow_star);


                }

                else if(Float.parseFloat(rating)>0.5 && Float.parseFloat(rating)<=1)
                {
                    star1.setImageResource(R.drawable.yellow_star);


                }

                else if(Float.parseFloat(rating)<=1.5)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.half_yellow_star);

                }

                else if(Float.parseFloat(rating)>1.5 && Float.parseFloat(rating)<=2)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);

                }


                else if(Float.parseFloat(rating)<=2.5)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.half_yellow_star);

                }

                else if(Float.parseFloat(rating)>2.5 && Float.parseFloat(rating)<=3)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.yellow_star);

                }

                else if(Float.parseFloat(rating)<=3.5)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.yellow_star);
                    star4.setImageResource(R.drawable.half_yellow_star);

                }

                else if(Float.parseFloat(rating)>3.5 && Float.parseFloat(rating)<=4)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.yellow_star);
                    star4.setImageResource(R.drawable.yellow_star);

                }

                else if(Float.parseFloat(rating)<=4.5)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.yellow_star);
                    star4.setImageResource(R.drawable.yellow_star);
                    star5.setImageResource(R.drawable.half_yellow_star);

                }

                else if(Float.parseFloat(rating)>4.5 && Float.parseFloat(rating)<=5)
                {
                    star1.setImageResource(R.drawable.yellow_star);
                    star2.setImageResource(R.drawable.yellow_star);
                    star3.setImageResource(R.drawable.yellow_star);
                    star4.setImageResource(R.drawable.yellow_star);
                    star5.setImageResource(R.drawable.yellow_star);

                }


                // "0" from the server means no phone: the text shows N/A in English or N/D
                // otherwise, and the call button is disabled.
                if (mobile.equals("0")) {
                    if (AppData.language.equals("eng")) {
                        phone_no.setText("N/A");
                    } else {
                        phone_no.setText("N/D");
                    }
                    button_call.setEnabled(false);
                } else {
                    phone_no.setText(mobile);
                }



                if(arr.length()>0){// images are available: show them in the pager
                    triangleimage.setVisibility(View.VISIBLE);
                    tritext.setVisibility(View.VISIBLE);
                    image_viewpager.setVisibility(View.VISIBLE);
                    imageview.setVisibility(View.INVISIBLE);

                    // A fresh list is built on each fetch; an entry that fails to parse is
                    // skipped, so the list can be shorter than the array.
                    imagesList= new ArrayList<>();
                    for (int i=0;i<arr.length();i++){
                        try {
                            JSONObject obj= arr.getJSONObject(i);
                            Log.v("ImageObject",obj.toString());
                            imagesList.add(obj.getString("cover_image"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A new adapter is set on each fetch, replacing the pages of the previous one.
                    imageAdapter = new ImageAdapter(Appointment_Details.this,imagesList,Appointment_Details.this);
                    image_viewpager.setAdapter(imageAdapter);
                }
                else {
                    image_viewpager.setVisibility(View.INVISIBLE);
                    imageview.setVisibility(View.VISIBLE);
                }

            }
            else {
                Toast.makeText(Appointment_Details.this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Supplies one page per image URL, inflating cover_image_layout and filling its ImageView; the
     * pager asks for count, creation and removal as the user swipes.
     */
    public class ImageAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflate;
        ArrayList<String> imageList=new ArrayList<String>();
        Appointment_Details appointment_details;

        public ImageAdapter(Context context, ArrayList<String> imageList, Appointment_Details appointment_details){
            this.context= context;
            this.imageList= imageList;
            this.appointment_details=appointment_details;
            inflate=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            appointment_details= new Appointment_Details();
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches its key
            // only when they are the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v= inflate.inflate(R.layout.cover_image_layout,container, false);
            ImageView image=(ImageView)v.findViewById(R.id.imageview);
            // Picasso shows the placeholder until the download finishes, and fit() scales the
            // image to the ImageView's measured size, waiting until the view has been laid out.
            Picasso.with(context).load(imageList.get(position)).placeholder(R.drawable.placeholderimage).fit().into(image);

            // PagerAdapter requires instantiateItem to add the page to the container itself; the
            // pager does not do it.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast needs the inflated root of cover_image_layout to be a LinearLayout, or
            // removal throws ClassCastException.
            container.removeView((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so every page
            // is rebuilt when the data set changes.
            return POSITION_NONE;
        }

    }


}
