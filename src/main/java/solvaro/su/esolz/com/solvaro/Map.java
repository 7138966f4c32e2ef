/*
 * Shows a Google map with one marker per product passed in the intent extra "mylist", centred on
 * the coordinates held in AppData.lat and AppData.lon. onCreate checks Google Play Services and,
 * if they are available, calls getMap, which requests the map asynchronously. The map callback
 * turns on zoom controls and, when a location permission is granted, the my-location layer, the
 * product markers (added through drawMarker) and a camera move to zoom 11. onResume sets the title
 * from the saved language. The LocationListener callbacks do nothing.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import solvaro.su.esolz.com.solvaro.customviews.LatoBoldTextView;
import solvaro.su.esolz.com.solvaro.helper.ConnectionDetector;
import solvaro.su.esolz.com.solvaro.setget.SetGetProduct;
import solvaro.su.esolz.com.solvaro.volley.AppData;

public class Map extends FragmentActivity implements LocationListener{
    /**
     * Filled from the "mylist" extra; each entry's getLat and getLon strings are parsed as doubles
     * when markers are built, and list order is the order markers are added.
     */
    ArrayList<SetGetProduct> productList = null;
    /**
     * Stays 0.0 until onCreate copies AppData.lat and AppData.lon, so the camera target is
     * whatever AppData held at creation time.
     */
    double Current_lat = 0.0;
    double Current_long = 0.0;

    LinearLayout back;
    MarkerOptions options;
    Location location;
    ConnectionDetector cd;

    SupportMapFragment supportMapFragment;
    /**
     * Assigned only inside getMap's onMapReady callback; drawMarker reads it, so drawMarker can
     * run only after that callback has fired.
     */
    GoogleMap googleMap;
    GoogleMap googleMap2;
    /**
     * current is built once in onCreate and is both the camera target and the position given to
     * options.
     */
    LatLng current, end;

    LatoBoldTextView top_bar_name;
    String category_name;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor2;
    SharedPreferences sharedPreferences2;

    SetGetProduct setGetProduct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        cd = new ConnectionDetector(this);

        productList = (ArrayList<SetGetProduct>) getIntent().getSerializableExtra("mylist");

        top_bar_name = (LatoBoldTextView) findViewById(R.id.top_bar_name);

        back = (LinearLayout) findViewById(R.id.back);
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);

        // Read only here; onResume does not refresh them, so coming back to the screen keeps the
        // original centre.
        Current_lat = AppData.lat;
        Current_long = AppData.lon;

        Log.d("CURRENT", " " + Current_lat + " " + Current_long);

        current = new LatLng(Current_lat, Current_long);

        // Getting Google Play availability status
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

        // When the status is not SUCCESS, the error dialog is shown with request code 10,
        // supportMapFragment stays null and getMap is not called, so no map, markers or camera
        // move follow.
        if (status != ConnectionResult.SUCCESS) {  // Google Play Services are not available

            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            dialog.show();
        } else {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapping);
            getMap();
        }


        // These loops only log each product's latitude, longitude and category name; markers are
        // added later in the map callback.
        if (productList.size() > 0) {
            Log.d("Size", String.valueOf(productList.size()));
            for (int i = 0; i <= productList.size()-1; i++) {
                Log.d("INDEX:::", String.valueOf(i));

                Log.d("Lat_Long:::", productList.get(i).getLat());
                Log.d("Lat_Long:::", productList.get(i).getLon());
                Log.d("Lat_Long:::", productList.get(i).getCategory_name());
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The status bar colour is set only on API 21 and higher, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preferences are read again on each resume so a language change made on another screen
        // shows when the user returns. The title is "MAP" only when "lang" is exactly "eng"; a
        // missing key yields " " and falls through to the Italian title.
        sharedPreferences2 = getSharedPreferences("save_lang", Context.MODE_PRIVATE);
        sharedPreferences = getSharedPreferences("logindetails", Context.MODE_PRIVATE);
        AppData.language = sharedPreferences2.getString("lang","");

        if (sharedPreferences2.getString("lang", " ").equals("eng")) {
            top_bar_name.setText("MAP");
        } else {
            top_bar_name.setText("CARTA GEOGRAFICA");
        }
        Log.d("Language Type::", "" + AppData.language);
        cd = new ConnectionDetector(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Registers a single callback that does all map setup; everything inside it runs once the
     * fragment's map is ready, after onCreate has returned.
     */
    public void getMap(){
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;

                googleMap.getUiSettings().setZoomControlsEnabled(true);
                final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // With neither location permission granted, the method returns before the
                // my-location layer is turned on, before any marker is drawn and before the camera
                // moves. The map stays at its default view.
                if (ActivityCompat.checkSelfPermission(Map.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Map.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Reached only when at least one of fine or coarse location permission is granted.
                googleMap.setMyLocationEnabled(true);
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                options = new MarkerOptions();

                // options is positioned at current and kept in the field; it is not added to the
                // map here.
                options.position(current);
                if (productList.size() > 0) {
                    for (int j = 0; j <productList.size(); j++) {

                        String lat = productList.get(j).getLat();
                        String lon = productList.get(j).getLon();
                        String name = productList.get(j).getCategory_name();

                        // Double.parseDouble throws on a non-numeric string, which ends the
                        // callback before the camera moves; for example lat "45.46" and lon "9.19"
                        // give a marker at LatLng(45.46, 9.19) titled with the category name.
                        drawMarker(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)),name);
                    }

                }

                // The camera moves after all markers are added, straight to current at zoom 11,
                // with no animation.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(current, 11));


            }
        });
    }

    /**
     * Walks productList and calls marking once per index, so each product triggers its own
     * asynchronous map request.
     */
    public void createMarker(){
        Log.d("Size",String.valueOf(productList.size()));
        if (productList.size() > 0) {
            for (int i = 0; i <= productList.size()-1; i++) {
                Log.d("INDEX:::", String.valueOf(i));

                Log.d("Lat_Long:::", productList.get(i).getLat());
                Log.d("Lat_Long:::", productList.get(i).getLon());
                Log.d("Lat_Long:::", productList.get(i).getCategory_name());

                marking(i);
            }
        }
    }


    /**
     * index is final so the callback reads the same product when it fires later; each marker gets
     * a red default icon and the category name as title, and the map is stored in googleMap2.
     */
    public void marking(final int index) {
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap2 = map;

                googleMap2.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(productList.get(index).getLat()), Double.valueOf(productList.get(index).getLon())))
                        .title(productList.get(index).getCategory_name())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            }
        });

    }


    /**
     * All four LocationListener bodies are empty, so any location or provider update delivered
     * here has no effect.
     */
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
     * Adds a default-icon marker titled name at point on googleMap, the map stored by getMap's
     * callback.
     */
    private void drawMarker(LatLng point, String name){
        // Creating an instance of MarkerOptions
        Log.d("GO", "Go");
        MarkerOptions markerOptions = new MarkerOptions();

        // Setting latitude and longitude for the marker
        markerOptions.position(point);

        markerOptions.title(name);

        // Adding marker on the Google Map
        googleMap.addMarker(markerOptions);
    }


}
