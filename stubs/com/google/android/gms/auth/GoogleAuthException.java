// Stand-in for play-services-auth-base's GoogleAuthException (see GoogleAuthUtil): a token was refused.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
