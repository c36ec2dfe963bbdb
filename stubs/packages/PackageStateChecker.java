// Stand-in for Play services' ClientLibraryUtils.isPackageStopped (no longer in the served
// basement 18.x): whether an installed package is in the stopped state.
package packages;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageStateChecker {

    public static boolean isStopped(Context context, String packageName) {
        try {
            return (context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is not stopped.
            return false;
        }
    }
}
