// Stand-in for the Facebook SDK's FacebookAuthorizationException: a refused authorization (the stand-in never refuses).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
