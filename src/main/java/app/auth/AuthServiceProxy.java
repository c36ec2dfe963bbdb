package app.auth;

import android.os.IBinder;

import com.google.android.gms.internal.auth.a_2;

public final class AuthServiceProxy extends a_2 implements IAuthService {

    AuthServiceProxy(IBinder binder) {
        // Descriptor string must match the one AuthServiceClient queries and returns from k().
        super(binder, "com.google.android.gms.auth.api.internal.IAuthService");
    }
}
