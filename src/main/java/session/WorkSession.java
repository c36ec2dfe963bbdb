package session;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake (a partial wake lock) from begin to end, so background work such as an
 * upload is not cut short when the screen goes off. begin again before end does nothing.
 */
public class WorkSession {

    private PowerManager.WakeLock wakeLock;

    public void begin(Context context) {
        if (wakeLock == null) {
            PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "writer:work");
            wakeLock.acquire();
        }
    }

    public void end() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
