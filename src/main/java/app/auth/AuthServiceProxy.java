package app.auth;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class AuthServiceProxy extends zza implements IAuthService {

    AuthServiceProxy(IBinder binder) {
        // Descriptor string must match the one AuthServiceClient queries and returns from getServiceDescriptor().
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
