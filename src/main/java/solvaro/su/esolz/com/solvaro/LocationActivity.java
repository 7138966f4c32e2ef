/*
 * Reads the place's name and coordinates from the starting intent in onCreate, titles the top bar
 * with the name, and asks the map fragment for its map. When the map is ready, a red marker goes
 * at the place and the camera centres there at zoom 15. The back control only finishes the screen.
 */
package solvaro.su.esolz.com.solvaro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * "Take me here": the place given by the "lat" and "long" extras on a map, with a marker titled
 * with the "RES" extra, the place's name.
 */
public class LocationActivity extends AppCompatActivity {
    LinearLayout back;
    TextView top_bar_name;
    SupportMapFragment supportMapFragment;
    String name;
    LatLng place;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#A2D9DE"));
        }

        name = getIntent().getStringExtra("RES");
        // Both extras must be numeric strings such as "45.46". parseDouble throws on null or on
        // any other text.
        place = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("long")));

        top_bar_name = (TextView) findViewById(R.id.top_bar_name);
        top_bar_name.setText(name);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // place and name are set above, before the map is requested, because the ready callback
        // reads both.
        supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.location_map);
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.getUiSettings().setZoomControlsEnabled(true);
                googleMap.addMarker(new MarkerOptions().position(place).title(name)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                // moveCamera jumps straight to the place at zoom 15 without animating.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
            }
        });
    }
}
