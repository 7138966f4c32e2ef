// Stand-in for the Facebook SDK's LoginManager: signs in one stand-in account (chosen with setStandInAccount) and tells the registered callback on the main looper; it never cancels or fails.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static String accountId = "1000001";
    private static String accountName = "Stand-in User";
    private static String accountEmail = "fb.user@example.com";

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // Chooses the account that the next sign-in signs in.
    public static synchronized void setStandInAccount(String id, String name, String email) {
        accountId = id;
        accountName = name;
        accountEmail = email;
    }

    // The latest registration gets the result, as the activity keeps only its latest CallbackManager.
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = new AccessToken(UUID.randomUUID().toString(), accountId, accountName, accountEmail);
        }
        // The activity and permissions are ignored and no screen is shown; the SDK starts a login
        // activity whose result comes through the CallbackManager.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
