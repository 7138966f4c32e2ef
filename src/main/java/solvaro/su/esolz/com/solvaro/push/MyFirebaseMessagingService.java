package solvaro.su.esolz.com.solvaro.push;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import solvaro.su.esolz.com.solvaro.volley.AppData;

/**
 * Receives push messages: each one raises the unread badge and tells the main screen and the
 * notification list, which listen for these two actions.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String Home_Action = "solvaro.su.esolz.com.solvaro.HOME_ACTION";
    public static final String Notification_Action = "solvaro.su.esolz.com.solvaro.NOTIFICATION_ACTION";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every message counts once, whatever its payload; the content is not read here.
        AppData.badgecount = AppData.badgecount + 1;
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(new Intent(Home_Action).setPackage(getPackageName()));
        sendBroadcast(new Intent(Notification_Action).setPackage(getPackageName()));
    }
}
