// Stand-in for the Facebook SDK's FacebookSdk: the stand-in sign-in needs no set-up and logs nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Does nothing here; the SDK reads its app settings on set-up.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
