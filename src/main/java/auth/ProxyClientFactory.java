/*
 * Builds the client object for the proxy API by handing the framework's connection inputs and the
 * caller's options to a new AuthServiceClient.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import app.auth.AuthServiceClient;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

final class ProxyClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks callback, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // The options are cast to ProxyOptions, so an object of any other type fails here with
        // ClassCastException, while null passes the cast.
        return new AuthServiceClient(context, looper, clientSettings, (ProxyOptions) options, callback, failedListener);
    }
}
