/*
 * Creates the sign-in client for an API configured with GoogleSignInOptions, passing the
 * connection inputs straight to the zbe constructor.
 */
package auth;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbe;

final class SignInClientFactory extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, @Nullable Object options,
                                  GoogleApiClient.ConnectionCallbacks connectCallback, GoogleApiClient.OnConnectionFailedListener failedListener) {
        // Options may be null, as the annotation allows, and a null survives the cast, while a
        // non-null object of another type throws ClassCastException.
        return new zbe(context, looper, clientSettings, (GoogleSignInOptions) options, connectCallback, failedListener);
    }
}
