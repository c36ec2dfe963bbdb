package app.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

import auth.AuthProxy;
import auth.ProxyOptions;

public final class AuthServiceClient extends GmsClient<IInterface> {
    private final Bundle extras;

    public AuthServiceClient(Context context, Looper looper, ClientSettings clientSettings, ProxyOptions proxyOptions, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 16, clientSettings, connectionCallbacks, connectionFailedListener);
        // Proxy options are not supported; any non-null value fails during construction.
        if (proxyOptions != null) {
            throw new NoSuchMethodError();
        }
        // Starts empty, and getGetServiceRequestExtraArgs() returns this same bundle on every call.
        extras = new Bundle();
    }

    // True when an account is set and scopes for the proxy API are granted.
    @Override
    public final boolean requiresSignIn() {
        ClientSettings settings = getClientSettings();
        return !TextUtils.isEmpty(settings.getAccountName()) && !settings.getApplicableScopes(AuthProxy.proxyApi).isEmpty();
    }

    @Override
    public final int getMinApkVersion() {
        return 12451000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            return null;
        }
        // An in-process binder returns its local implementation directly; otherwise calls go
        // through AuthServiceProxy. This descriptor must match getServiceDescriptor() and the proxy's.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.internal.IAuthService");
        if (localInterface instanceof IAuthService) {
            return (IAuthService) localInterface;
        }
        return new AuthServiceProxy(binder);
    }

    @Override
    protected final Bundle getGetServiceRequestExtraArgs() {
        return extras;
    }

    @Override
    protected final String getStartServiceAction() {
        // Intent action used for binding, paired with the interface descriptor below.
        return "com.google.android.gms.auth.service.START";
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.internal.IAuthService";
    }
}
