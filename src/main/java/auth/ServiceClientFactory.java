/*
 * Builds the client for an auth credentials API: the framework passes in the context, looper,
 * settings, options and both connection listeners, and all of them go unchanged to a new
 * ServiceClient.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import service.ServiceClient;

final class ServiceClientFactory extends Api.AbstractClientBuilder {
    /**
     * Each call returns a fresh client; no instance is cached or shared between calls.
     */
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callback, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The options must be an Auth.AuthCredentialsOptions or null; any other type throws
        // ClassCastException at this cast.
        return new ServiceClient(context, looper, clientSettings, (Auth.AuthCredentialsOptions) options, callback, failedListener);
    }
}
