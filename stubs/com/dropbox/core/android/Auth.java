// Stand-in for the Dropbox Android SDK's sign-in (com.dropbox.core.android.Auth), which no
// registry serves: no browser and no Dropbox account; starting the sign-in completes it at once
// with a fresh token and a fixed user id, which getOAuth2Token and getUid then hand back.
package com.dropbox.core.android;

import android.content.Context;

import java.util.UUID;

public class Auth {

    private static final String STAND_IN_UID = "stand-in-user";

    private static String token;
    private static String uid;

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = "stand-in-" + UUID.randomUUID();
        uid = STAND_IN_UID;
    }

    /**
     * The token of the last completed sign-in; null before any.
     */
    public static String getOAuth2Token() {
        return token;
    }

    public static String getUid() {
        return uid;
    }
}
