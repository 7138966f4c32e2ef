// Stand-in for the Facebook SDK's AccessToken: the token of a signed-in stand-in account, and the current one.
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    // The account's profile, which the stand-in Graph answers for this token.
    final String name;
    final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // Kept in memory only, unlike the SDK, which caches the current token across restarts.
        current = accessToken;
    }
}
