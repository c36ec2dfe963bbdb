/*
 * Holds one lazily created tracker per process and wraps service binding: bindGuarded asks
 * PackageStateChecker whether the intent's target package is stopped before calling bindService,
 * and unbindService passes straight through to the context. All four list fields refer to the same
 * immutable empty list.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import packages.PackageStateChecker;

public class ConnectionTracker {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * tracker.
     */
    private static volatile ConnectionTracker instance;
    private static final Object lock = new Object();
    private final List<String> boundServices = Collections.emptyList();
    private final List<String> pendingServices = boundServices;
    private final List<String> connectedServices = pendingServices;
    private final List<String> serviceList = connectedServices;
    
    private ConnectionTracker() {}

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock means two threads that both saw null still
                // create only one tracker.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }

            }
        }

        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    // Refuses to bind when the target component's package is in the stopped state.
    public final boolean bindGuarded(Context context, String packageName, Intent intent, ServiceConnection serviceConnection, int flags) {
        ComponentName component = intent.getComponent();
        // An intent without an explicit component skips the stopped check and binds directly.
        if (component != null ? PackageStateChecker.isStopped(context, component.getPackageName()) : false) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            // Returns false, as bindService does when it cannot bind.
            return false;
        }
        return context.bindService(intent, serviceConnection, flags);
    }
}
