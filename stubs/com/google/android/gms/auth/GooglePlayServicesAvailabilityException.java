// Stand-in for play-services-auth-base's GooglePlayServicesAvailabilityException (see
// GoogleAuthUtil): Play services is missing or out of date.
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
