/*
 * Registers for position updates from the network and GPS providers, when enabled and permitted.
 * Each update is written into AppData.location, and a last known fix seeds it at construction.
 */
package solvaro.su.esolz.com.solvaro.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import solvaro.su.esolz.com.solvaro.volley.AppData;

/** Keeps AppData.location at the device's latest position from the enabled providers. */
public class AppLocationService implements LocationListener {

    /**
     * Updates are requested at most every 120000 ms (two minutes) and only after 10 metres of
     * movement.
     */
    private static final long MIN_DISTANCE_FOR_UPDATE = 10;
    private static final long MIN_TIME_FOR_UPDATE = 1000 * 60 * 2;

    public AppLocationService(Context context) {
        // Without fine location permission nothing is registered and AppData.location is left
        // unchanged.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network is checked before GPS, so when both have a last known fix, the GPS one
        // overwrites the network one.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_FOR_UPDATE, MIN_DISTANCE_FOR_UPDATE, this);
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null) {
                    AppData.location = last;
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates from both providers write the same field, so it holds whichever arrived last.
        AppData.location = location;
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
}
