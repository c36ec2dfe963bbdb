// Stand-in for Play services auth's Google Sign-In client (an obfuscated GmsClient in
// play-services-auth, not served; the tree imports it as c_2): binds to the sign-in service of
// Play services.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class c_2 extends GmsClient<IInterface> {

    public c_2(Context context, Looper looper, ClientSettings clientSettings, GoogleSignInOptions options,
               GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
        super(context, looper, 91, clientSettings, callbacks, listener);
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return binder == null ? null : binder.queryLocalInterface(getServiceDescriptor());
    }

    @Override
    protected String getStartServiceAction() {
        return "com.google.android.gms.auth.api.signin.service.START";
    }

    @Override
    protected String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.signin.internal.ISignInService";
    }
}
