package auth;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

import api.ApiConnection;
import api.ServiceApi;
import app.play.ClientSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.c_2;

final class SignInClientFactory extends ServiceApi.ClientFactory {
    @Override
    public final ServiceApi.Client createClient(Context context, Looper looper, ClientSettings clientSettings, @Nullable Object options,
                                  ApiConnection.ConnectionCallback connectCallback, ApiConnection.ConnectionWatcher watcher) {
        // Options may be null, which the cast passes through unchanged; any object that is not a
        // GoogleSignInOptions throws ClassCastException here.
        return new c_2(context, looper, clientSettings, (GoogleSignInOptions) options, connectCallback, watcher);
    }
}
