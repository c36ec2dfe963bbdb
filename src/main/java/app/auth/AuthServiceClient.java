package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.internal.c_2;

import app.api.ApiClient;
import app.play.ClientSettings;
import auth.AuthProxy;
import auth.ProxyOptions;

public final class AuthServiceClient extends c_2 {
    private final Bundle extras;

    public AuthServiceClient(Context context, Looper looper, ClientSettings clientSettings, ProxyOptions proxyOptions, ApiClient.ConnectionCallbacks connectionCallbacks, ApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
        // Proxy options are not supported; any non-null value fails during construction.
        if (proxyOptions != null) {
            throw new NoSuchMethodError();
        }
        // Starts empty, and u() returns this same bundle on every call.
        extras = new Bundle();
    }

    // True when an account is set and scopes for the proxy API are granted.
    @Override
    public final boolean d() {
        ClientSettings settings = c0();
        return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getScopesForApi(AuthProxy.proxyApi).isEmpty();
    }

    @Override
    public final int m() {
        return 12451000;
    }

    @Override
    protected final IInterface l(IBinder binder) {
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            return null;
        }
        // An in-process binder returns its local implementation directly; otherwise calls go
        // through AuthServiceProxy. This descriptor must match k() and the proxy's.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (localInterface instanceof IAuthService) {
            return (IAuthService) localInterface;
        }
        return new AuthServiceProxy(binder);
    }

    @Override
    protected final Bundle u() {
        return extras;
    }

    @Override
    protected final String e() {
        // Intent action used for binding, paired with the interface descriptor below.
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    protected final String k() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
}
