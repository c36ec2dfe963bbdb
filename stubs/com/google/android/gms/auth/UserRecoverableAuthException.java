// Stand-in for play-services-auth-base's UserRecoverableAuthException (see GoogleAuthUtil): a
// refusal the user can mend through the intent.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
