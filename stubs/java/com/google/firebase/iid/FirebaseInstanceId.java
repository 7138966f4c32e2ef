// Stand-in for Firebase's FirebaseInstanceId: gives this install's push token, made once (a random UUID) and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        // Never null here; the library returns null until a token is ready.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
