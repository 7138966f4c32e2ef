/*
 * Reads whether each provider is on, and once a location permission is held, registers this object
 * for updates from each enabled provider and seeds the position from their last known fixes. Later
 * fixes arrive through onLocationChanged and overwrite the same fields. getLatitude and
 * getLongitude therefore return the newest value seen, or 0.0 before any fix. The constructor
 * calls getLocation, so a new tracker starts listening at once.
 */
package solvaro.su.esolz.com.solvaro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's last known position from the GPS or network provider, with a dialog that leads to
 * the system location settings when both providers are off.
 */
public class GPSTracker implements LocationListener {

    /**
     * Ten metres and 60 000 ms (one minute) are passed to requestLocationUpdates as the minimum
     * distance and the minimum interval between updates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;

    private final Context mContext;
    protected LocationManager locationManager;

    /**
     * Both provider flags are set on every getLocation call, even when the permission is missing.
     */
    public boolean isGPSEnabled = false;
    public boolean isNetworkEnabled = false;
    /**
     * Set only after the permission check passes. Without permission it keeps its earlier value,
     * which is false on the first call.
     */
    public boolean canGetLocation = false;

    Location location;
    double latitude;
    double longitude;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    public Location getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The method returns here only when both the fine and the coarse permission are missing.
        // location is then whatever an earlier fix left, or null at first.
        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return location;
        }
        canGetLocation = isGPSEnabled || isNetworkEnabled;
        // The network provider comes before GPS, so when both have a last known fix, the GPS fix
        // is the one kept.
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                Location last = locationManager.getLastKnownLocation(provider);
                // A provider with no cached fix leaves the previous position in place.
                if (last != null) {
                    setLocation(last);
                }
            }
        }
        return location;
    }

    private void setLocation(Location last) {
        location = last;
        latitude = last.getLatitude();
        longitude = last.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Nothing in this class rereads the providers when the user returns from settings;
                // that takes another getLocation call.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // location, latitude and longitude are overwritten together from the newest fix.
        setLocation(location);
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
