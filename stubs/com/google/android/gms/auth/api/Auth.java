// Stand-in for Play services auth's com.google.android.gms.auth.api.Auth (play-services-auth, not
// served): only the options type of its credentials API.
package com.google.android.gms.auth.api;

import com.google.android.gms.common.api.Api;

public final class Auth {

    /** Options of the credentials API; it carries none. */
    public static class AuthCredentialsOptions implements Api.ApiOptions.Optional {
    }
}
