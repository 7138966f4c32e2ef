/*
 * Turns coordinates into a readable address on a worker thread and delivers it to the caller's
 * handler, falling back to the coordinates when lookup finds nothing or fails.
 */
package solvaro.su.esolz.com.solvaro.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of a point on a background thread and hands it to the handler as
 * message what 1 with "address" in its data; without an address the coordinates are sent.
 */
public class LocationAddress {

    /**
     * Returns at once; the result arrives later on whatever thread the given handler belongs to.
     */
    public void getAddressFromLocation(final double latitude, final double longitude,
                                       final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // The fallback text; for example, 45.5 and 9.2 give "45.5, 9.2".
                String result = latitude + ", " + longitude;
                try {
                    // Asks for at most one match, so only the best address is used.
                    List<Address> addressList = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        StringBuilder sb = new StringBuilder();
                        // All address lines are joined with ", ". When the address has no lines,
                        // getMaxAddressLineIndex is -1, the loop does not run, and the result is
                        // an empty string.
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                sb.append(", ");
                            }
                            sb.append(address.getAddressLine(i));
                        }
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    Log.e("LocationAddress", "Unable to connect to Geocoder", e);
                }
                // Obtaining the message with the handler as target is what lets sendToTarget
                // deliver it with what set to 1.
                Message message = Message.obtain(handler, 1);
                Bundle bundle = new Bundle();
                bundle.putString("address", result);
                message.setData(bundle);
                message.sendToTarget();
            }
        }.start();
    }
}
