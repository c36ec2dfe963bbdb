// Stand-in for Play services' token service (GoogleAuthUtil of play-services-auth-base), which
// asks the Google Play services app for an OAuth token and so cannot run here: it hands back a
// fresh token for a Google account on this device (the Google sign-in stand-in adds one), and
// refuses any other account. GoogleAccountCredential calls it for each Drive request.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.UUID;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return "stand-in-" + UUID.randomUUID();
            }
        }
        throw new GoogleAuthException("No Google account " + accountName + " on this device");
    }

    /**
     * The stand-in keeps no tokens, so there is nothing to forget.
     */
    public static void clearToken(Context context, String token) {
    }
}
