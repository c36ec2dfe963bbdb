/*
 * Binder that is also its own IInterface, returning itself from asBinder.
 */
package app.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class AuthBinder extends Binder implements IInterface {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
