package app.log;

import android.util.Log;

/**
 * Static logging helpers over android.util.Log: tagged debug and info lines, and caught
 * exceptions under the app's tag.
 */
public class Logger {
    private static final String TAG = "Writer";

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs the throwable with its stack trace; the message may be null, so it goes through
     * String.valueOf.
     */
    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
