/*
 * Lets the user pick a location by typing a place name, geocoding it through the Maps geocode web
 * service and storing the chosen coordinates in the static fields of AppData for LandingPage to
 * read. On start it reverse-geocodes AppData.location into the search field, or asks the user to
 * enable location settings when there is none. Typing after the field was tapped and emptied
 * fetches suggestions into a RecyclerView. Pressing the keyboard's search action geocodes the text
 * and jumps straight to LandingPage with the first result. Before either request, ActiveStatus is
 * checked, and an inactive answer clears the login preferences and returns to Login.
 */
package solvaro.su.esolz.com.solvaro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solvaro.su.esolz.com.solvaro.Adapter.PlacesAdapter;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.helper.LocationAddress;
import solvaro.su.esolz.com.solvaro.service.AppLocationService;
import solvaro.su.esolz.com.solvaro.setget.SetterGetter_Places;
import solvaro.su.esolz.com.solvaro.volley.ActiveStatus;
import solvaro.su.esolz.com.solvaro.volley.AppData;
import solvaro.su.esolz.com.solvaro.volley.CallInter;

public class SetLoctionActivity  extends FragmentActivity {

    /**
     * Not assigned anywhere in this class; the search field is held in SearchText.
     */
    AutoCompleteTextView autocompleteView;
    EditText SearchText;
    String locationadress;
    /**
     * checkrecycler2 turns on when the search field is tapped and off when a suggestion is
     * applied. first_time turns on once the field becomes empty and is never reset here.
     * Suggestions are fetched only while both are true.
     */
    boolean checkrecycler = false, checkrecycler2 = false,first_time=false;
    /**
     * Results of the latest geocode request. setText indexes into this list, so it must be filled
     * before a position is applied.
     */
    ArrayList<SetterGetter_Places> PlacesInfo;
    private  static String TAG=SetLoctionActivity.class.getSimpleName();
    TextView editprofile, canceltxt, searchedt;
    LinearLayout menu;
    /**
     * Holds the "lang" preference ("eng" or "ita") that picks the language of labels and toasts.
     */
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;
    RelativeLayout Layout_Search, ll_search;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE=1;
    AppLocationService appLocationService;
    RecyclerView recyclerView;
    ConnectionDetector cd;


    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);

        cd=new ConnectionDetector(this);

        // Created before the location check so that its getLocation call at the end of onCreate
        // runs only when canGetLocation is set.
        GPSTracker mGPS = new GPSTracker(this);



        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
        Intent in = getIntent();
        // The launching intent is expected to carry cat_name, cat_id and food_status extras; they
        // are copied into AppData for the screens that follow.
        AppData.cat_name = in.getExtras().getString("cat_name");

        AppData.cat_id = in.getExtras().getString("cat_id");
        AppData.food_status = in.getExtras().getString("food_status");

        menu = (LinearLayout) findViewById(R.id.menu);
        // The menu button leaves for the LandingPage home view and closes this screen, the same
        // way the back button does.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetLoctionActivity.this, LandingPage.class);
                intent.putExtra("LandingPage", "home");
                startActivity(intent);
                finish();
            }
        });
        SearchText=(EditText) findViewById(R.id.searchedt);
        SearchText.requestFocus();
        // Keeps the keyboard open on entry and resizes the layout so the suggestion list stays
        // visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        locationadress=SearchText.getText().toString();

        appLocationService = new AppLocationService(this);

        Log.d("Loc",(AppData.location)+"");

        // With a known device location, LocationAddress resolves it to an address and posts the
        // result to GeocoderHandler, which fills the search field. Without one, the user is
        // offered the system location settings instead.
        if (AppData.location != null) {
            double latitude = AppData.location.getLatitude();
            double longitude = AppData.location.getLongitude();
            Log.d("LAT_LONG", latitude + "  " + longitude);
            LocationAddress locationAddress = new LocationAddress();
            locationAddress.getAddressFromLocation(latitude, longitude,
                    getApplicationContext(), new GeocoderHandler());
        }
        else
        {
            showSettingsAlert();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Layout_Search=(RelativeLayout)findViewById(R.id.input);
        canceltxt=(TextView)findViewById(R.id.canceltxt);
        editprofile=(TextView)findViewById(R.id.editprofile);
        // Same view id as SearchText, so searchedt and SearchText are one widget viewed as a
        // TextView; onResume sets its hint through this reference.
        searchedt=(TextView)findViewById(R.id.searchedt);


        // Only a tap by the user enables suggestion fetching, so text written into the field by
        // GeocoderHandler does not trigger a request.
        SearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkrecycler2=true;
            }
        });
        SearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2)
            {

                // Clearing the field arms first_time. From then on every change fetches
                // suggestions while checkrecycler2 is on, so a prefilled address must be erased
                // before typing brings up the list.
                if (charSequence.toString().length() == 0)
                {

                    first_time=true;
                }
                if (checkrecycler2)
                {

                    if (first_time)
                    {

                        // The fetch waits for ActiveStatus to answer. Only a true result sends the
                        // current text, URL-encoded, to Vol_FetchingPlace.
                        new ActiveStatus().check(new CallInter() {
                            @Override
                            public void Callback(boolean isActive)
                            {

                                Log.d("Active status", ":::" + isActive);

                                if (isActive)
                                {

                                    try {
                                        Vol_FetchingPlace(URLEncoder.encode(charSequence.toString(), "utf-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        // UTF-8 is a charset every Java platform must support, so
                                        // this branch is not expected to run.
                                        e.printStackTrace();
                                    }
                                }
                                else
                                {

                                    // An inactive answer shows a toast in the stored language
                                    // (none when "lang" is neither value), wipes loginPrefs, opens
                                    // Login and finishes every activity in the task.
                                    if (sharedPreferences2.getString("lang", " ").equals("eng")) {
                                        Toast.makeText(SetLoctionActivity.this, "User not found!", Toast.LENGTH_SHORT).show();
                                    } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                        Toast.makeText(SetLoctionActivity.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                    }
                                    editor2 = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                    editor2.clear();
                                    editor2.commit();
                                    Intent i = new Intent(SetLoctionActivity.this, Login.class);
                                    startActivity(i);
                                    finishAffinity();
                                }

                            }
                        });

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Runs only when GPSTracker reports it can obtain a location; otherwise no GPS request is
        // made.
        if (mGPS.canGetLocation) {
            mGPS.getLocation();
        }
    }
    /**
     * Shows a dialog whose Settings button opens the system location source settings and whose
     * Cancel button just dismisses it. Nothing here rechecks the location after the user returns.
     */
    public void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("SETTINGS");

        // Setting Dialog Message
        alertDialog
                .setMessage("Enable Location Provider! Go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }
    //////////////AutoSugesPLaced Using Address//////////

    public void Vol_FetchingPlace2(String Address)
    {
        // Address must already be URL-encoded by the caller, since it is concatenated into the
        // query string unchanged.
        String AutoSuggestPlacesUrl=AppData.maps_url+"/maps/api/geocode/json?address="+Address+"&key=YOUR_API_KEY";

        Log.d("AutoSuggestPlacesUrl:", AutoSuggestPlacesUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(AutoSuggestPlacesUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray arrayestablishment=response.getJSONArray("results");

                    Log.d("AutoSugesUrlLenght", arrayestablishment.length() + "");

                    // With zero results the list is only hidden and no navigation happens, so the
                    // user stays on this screen with no message.
                    if (arrayestablishment.length() > 0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);
                        PlacesInfo = new ArrayList<SetterGetter_Places>();
                        for (int i=0;i<arrayestablishment.length();i++) {
                            JSONObject objarray = arrayestablishment.getJSONObject(i);

                            JSONArray address_components_array = objarray.getJSONArray("address_components");

                            // Each entry takes the long_name of the first address component as its
                            // short name and that of the last component as its city text. For a
                            // result with four components, index 0 and index 3 are read.
                            String short_names = address_components_array.getJSONObject(0).getString("long_name");

                            String CityFullAddress = address_components_array.getJSONObject(address_components_array.length() - 1).getString("long_name");

                            String formatted_address = objarray.getString("formatted_address");
                            JSONObject geometryobject = objarray.getJSONObject("geometry");
                            JSONObject locationobject = geometryobject.getJSONObject("location");
                            // AppData.Lat/Long are overwritten on every pass; after the loop they
                            // are set to the first result, the best match, for LandingPage.
                            AppData.lat = AppData.Lat = locationobject.getDouble("lat");
                            AppData.lon = AppData.Long = locationobject.getDouble("lng");

                            Log.d("LAT_LONG",String.valueOf(AppData.Lat));
                            Log.d("LAT_LONG",String.valueOf(AppData.Long));

                            SetterGetter_Places setterGetter_places = new SetterGetter_Places(short_names,CityFullAddress, formatted_address, AppData.Lat, AppData.Long);
                            PlacesInfo.add(setterGetter_places);
                        }
                        // Coordinates are set into both the lowercase and capitalised AppData
                        // pairs so either set of fields carries the chosen place.
                        AppData.lat = AppData.Lat = PlacesInfo.get(0).getLat();
                        AppData.lon = AppData.Long = PlacesInfo.get(0).getLong();

                        Intent intent = new Intent(SetLoctionActivity.this, LandingPage.class);
                        intent.putExtra("LandingPage","SetLoctionActivity");
                        startActivity(intent);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; any entries parsed before the failure
                    // stay in PlacesInfo, and neither the list nor navigation changes.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Volley delivers the response listener on the main thread, which is why it can touch
        // recyclerView directly.
        AppData.getInstance().addToRequestQueue(jsonObjectRequest);
    }



    //////////////////////// Fetching/////////////////

    public void Vol_FetchingPlace(String Address)
    {
        String AutoSuggestPlacesUrl=AppData.maps_url+"/maps/api/geocode/json?address="+Address+"&key=YOUR_API_KEY";

        Log.d("AutoSuggestPlacesUrl:", AutoSuggestPlacesUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(AutoSuggestPlacesUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray arrayestablishment=response.getJSONArray("results");

                    Log.d("AutoSugesUrlLenght", arrayestablishment.length() + "");

                    // A fresh PlacesInfo and a fresh adapter replace the previous ones on every
                    // response, so positions passed to setText refer to the latest result set.
                    if (arrayestablishment.length() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        PlacesInfo = new ArrayList<SetterGetter_Places>();
                        for (int i=0;i<arrayestablishment.length();i++) {
                            JSONObject objarray = arrayestablishment.getJSONObject(i);

                           JSONArray address_components_array=objarray.getJSONArray("address_components");

                            String short_names = address_components_array.getJSONObject(0).getString("long_name");

                            String CityFullAddress = address_components_array.getJSONObject(address_components_array.length() - 1).getString("long_name");

                            String formatted_address = objarray.getString("formatted_address");
                            JSONObject geometryobject=objarray.getJSONObject("geometry");
                            JSONObject locationobject=geometryobject.getJSONObject("location");
                            // Only AppData.Lat and AppData.Long are updated here, not lat and lon;
                            // after the loop they hold the last result's coordinates until setText
                            // stores the chosen row.
                            AppData.Lat=locationobject.getDouble("lat");
                            AppData.Long=locationobject.getDouble("lng");

                            Log.d("LAT_LONG",String.valueOf(AppData.Lat));
                            Log.d("LAT_LONG",String.valueOf(AppData.Long));

                            SetterGetter_Places setterGetter_places = new SetterGetter_Places(short_names,CityFullAddress, formatted_address, AppData.Lat,AppData.Long);
                            PlacesInfo.add(setterGetter_places);
                        }
                        recyclerView.setHasFixedSize(true);
                        // A one-column GridLayoutManager lays the suggestions out as a plain
                        // vertical list.
                        recyclerView.setLayoutManager(new GridLayoutManager(SetLoctionActivity.this, 1));
                        // PlacesAdapter receives this activity both as context and as a separate
                        // argument, alongside the list it displays.
                        PlacesAdapter placesAdapter = new PlacesAdapter(SetLoctionActivity.this, PlacesInfo, SetLoctionActivity.this);
                        recyclerView.setAdapter(placesAdapter);
                    }
                    else
                    {
                        // No results hides any earlier suggestion list instead of leaving stale
                        // rows on screen.
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        AppData.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Applies the suggestion at the given position: stores its coordinates in both AppData pairs,
     * writes its city name into the field and hides the list. The position must lie within
     * PlacesInfo, or get throws IndexOutOfBoundsException.
     */
    public void setText(final int position)
    {
        // Cleared before setText on the field so the TextWatcher ignores this programmatic change
        // and does not start a new fetch for the city name.
        checkrecycler2=false;
        AppData.lat=AppData.Lat=PlacesInfo.get(position).getLat();
        AppData.lon=AppData.Long=PlacesInfo.get(position).getLong();

        SearchText.setText(PlacesInfo.get(position).getCityName());
        recyclerView.setVisibility(View.INVISIBLE);

    }

    /**
     * Receives the reverse-geocoding result from LocationAddress. Message code 1 carries the
     * address under the "address" key of its data bundle; any other code is handled as no address.
     */
    private class GeocoderHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            String locationAddress;
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;
                default:
                    locationAddress = null;
            }

            Log.d("LocationAddress", locationAddress);
            // Writing the address does not trigger a suggestion fetch, because checkrecycler2 is
            // still false until the field is tapped.
            SearchText.setText(locationAddress);

            // The keyboard search handler is installed here, so it exists only after a geocoder
            // message arrives, which requires AppData.location to have been present in onCreate.
            SearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    {

                        // Connectivity is checked before ActiveStatus; when offline only a toast
                        // is shown and the keyboard stays open.
                        if (cd.isConnectingToInternet())
                        {
                            View view = getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // Trimmed, so text made only of spaces counts as empty and triggers
                            // the prompt instead of a request.
                            final String search_string = SearchText.getText().toString().trim();

                            new ActiveStatus().check(new CallInter() {
                                @Override
                                public void Callback(boolean isActive)
                                {

                                    Log.d("Active status", ":::" + isActive);

                                    if (isActive)
                                    {

                                        try
                                        {

                                            if (search_string.length() == 0)
                                            {
                                                // Any language other than "eng", including an unset
                                                // preference, gets the Italian prompt here.
                                                if (sharedPreferences2.getString("lang", " ").equals("eng"))
                                                {
                                                    Toast.makeText(SetLoctionActivity.this, "Please enter some character", Toast.LENGTH_SHORT).show();
                                                } else
                                                {
                                                    Toast.makeText(SetLoctionActivity.this, "Inserisci almeno un carattere", Toast.LENGTH_SHORT).show();
                                                }
                                            } else if (search_string.length() > 0)
                                            {
                                                Vol_FetchingPlace2(URLEncoder.encode(search_string.toString(), "utf-8"));
                                            }

                                        }
                                        catch (UnsupportedEncodingException e)
                                        {
                                            e.printStackTrace();
                                        }


                                    }
                                    else
                                    {

                                        if (sharedPreferences2.getString("lang", " ").equals("eng"))
                                        {

                                            Toast.makeText(SetLoctionActivity.this, "User not found!", Toast.LENGTH_SHORT).show();

                                        } else if (sharedPreferences2.getString("lang", " ").equals("ita")) {
                                            Toast.makeText(SetLoctionActivity.this, "Utente non Trovato!", Toast.LENGTH_SHORT).show();
                                        }

                                        editor2 = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit();
                                        editor2.clear();
                                        editor2.commit();
                                        Intent i = new Intent(SetLoctionActivity.this, Login.class);
                                        startActivity(i);
                                        finishAffinity();
                                    }

                                }
                            });
                        }
                        else
                        {
                            if (sharedPreferences2.getString("lang", "").equals("eng"))
                            {
                                Toast.makeText(SetLoctionActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            } else if (sharedPreferences2.getString("lang", "").equals("ita")) {
                                Toast.makeText(SetLoctionActivity.this, "Per favore, verifica la tua connessione internet", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Returning true consumes the search action; other editor actions return
                        // false and keep their default handling.
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * super.onBackPressed finishes this activity, after which LandingPage is opened in its home
     * view, matching the menu button.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        Intent intent = new Intent(this, LandingPage.class);
        intent.putExtra("LandingPage", "home");
        startActivity(intent);
        finish();
    }




    /**
     * Labels are set on every resume, so a language changed on another screen takes effect when
     * the user returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();


        AppData.language=sharedPreferences2.getString("lang","");
        Log.d("Language Type::", AppData.language + "");


        // Only "eng" and "ita" change the labels; any other value keeps the texts defined in the
        // layout.
        if(AppData.language.equals("eng")) {
            searchedt.setHint("Search");
            canceltxt.setText("Cancel");
            editprofile.setText("SET LOCATION");

        } else if(AppData.language.equals("ita"))
        {
            searchedt.setHint("Ricerca");
            canceltxt.setText("Annulla");
            editprofile.setText("IMPOSTA POSIZIONI");

        }
    }


}
