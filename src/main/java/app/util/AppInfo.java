/*
 * Static helpers about the running app and device: a hashed device id, a store tag from the
 * manifest, the version name and a short vibration. Three of the four methods take their Context
 * from BaseApplication, while getStoreName takes a Context from the caller. Every method catches
 * its own exceptions, logs them through Logger and falls back to a default value, so a failure
 * reaches the caller only as that value.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.ixlanix.writer.application.BaseApplication;

import java.util.UUID;

import app.log.Logger;

public class AppInfo
{
    /**
     * A duration in milliseconds that is public and non-final, so any code may change it at run
     * time.
     */
    public static long defaultVibrateMillis = 30;

    public static String getDeviceId()
    {
        try
        {
            Context context = BaseApplication.getAppContext();

            // ANDROID_ID joined with the package name is hashed into a name-based UUID, and its
            // dashes are removed, leaving 32 hex digits. The same device and package give the same
            // id on every call.
            return UUID.nameUUIDFromBytes((Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + context.getPackageName()).getBytes()).toString().replace("-", "");
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return "N/A";
    }

    public static String getStoreName(Context context)
    {
        String storeName = "";

        try
        {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Reads the "store" entry of the application's manifest meta-data. A missing key gives
            // null, while absent meta-data throws and leaves the empty string.
            storeName = ai.metaData.getString("store");
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return storeName;
    }

    public static String getVersionName()
    {
        try
        {
            Context context = BaseApplication.getAppContext();

            PackageManager mgr = context.getPackageManager();
            PackageInfo pkgInfo = mgr.getPackageInfo(context.getPackageName(), 0);
            return pkgInfo.versionName;
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }

        return "";
    }

    public static void vibrate(long millis)
    {
        try
        {
            Context context = BaseApplication.getAppContext();
            Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // On API 26 and above this is a one-shot effect at amplitude 100 on the 1–255
                // scale. Older releases accept only a duration.
                vibrator.vibrate(VibrationEffect.createOneShot(millis, 100));
            }
            else
            {
                vibrator.vibrate(millis);
            }
        }
        catch(Exception ex)
        {
            Logger.error(ex);
        }
    }
}
