/*
 * Checks, requests and sorts runtime permissions. requestPermissions asks the system only when
 * some permission in the set is not yet granted. dispatchPermissionResult later splits the
 * system's results into granted and denied lists, and hands them to each listener that implements
 * PermissionCallback.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.log.Logger;

public class PermissionUtils
{
    public static boolean hasPermissions(Context context, String... permissions)
    {
        // Before Android 6.0 (API 23) permissions are granted at install, so every check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return true;
        }

        // All must be granted: the first missing one returns false, and an empty list returns
        // true.
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    
    /**
     * grantResults is read by the same index as permissions, so the arrays must line up. An
     * exception from that or from a listener is logged and stops dispatch to the remaining
     * listeners. For example, [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives granted [CAMERA]
     * and denied [RECORD_AUDIO].
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object... listeners)
    {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();

        try
        {
            for (int index = 0; index < permissions.length; index++)
            {
                String permission = permissions[index];
                if (PackageManager.PERMISSION_GRANTED == grantResults[index])
                {
                    granted.add(permission);
                }
                else
                {
                    denied.add(permission);
                }
            }

            // Listeners that do not implement PermissionCallback are skipped. Each callback gets
            // the granted list first and then the denied one, and each call is made only for a
            // non-empty list.
            for (Object listener : listeners)
            {
                if (!granted.isEmpty() && listener instanceof PermissionCallback)
                {
                    ((PermissionCallback) listener).onPermissionsGranted(requestCode, granted);
                }

                if (!denied.isEmpty() && listener instanceof PermissionCallback)
                {
                    ((PermissionCallback) listener).onPermissionsDenied(requestCode, denied);
                }
            }
        } catch (Exception ex)
        {
            Logger.error(ex);
        }
    }

    public static void requestPermissions(Activity activity, String tag, int requestCode, String... permissions)
    {
        // If all permissions are already granted, nothing is requested, so no result callback
        // follows.
        if (!hasPermissions(activity, permissions))
        {
            try
            {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } catch (Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

    public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback
    {
        void onPermissionsDenied(int requestCode, List<String> perms);

        void onPermissionsGranted(int requestCode, List<String> perms);
    }
}
