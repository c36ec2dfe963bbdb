/*
 * Opens a web address in a Custom Tab tinted with the theme's primary color and using fade
 * animations. If building or launching the tab throws, the error is logged and a plain ACTION_VIEW
 * intent is tried instead. A failure there is also only logged. One eagerly created instance is
 * shared through getInstance().
 */
package app.editor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.biometric.R;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import app.data.ThemeUtils;
import app.log.Logger;

public class BrowserLauncher {
    private static BrowserLauncher instance = new BrowserLauncher();

    public static BrowserLauncher getInstance() {
        return instance;
    }

    private BrowserLauncher() {
        new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
                Logger.debug("ChromeTabs", "onCustomTabsServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger.debug("ChromeTabs", "onServiceDisconnected");
            }
        };
    }

    /**
     * ActivityNotFoundException is declared, but both attempts catch Exception, so failures are
     * logged rather than passed to the caller. A uri that no app can handle ends with two logged
     * errors.
     */
    public void openUrl(Context context, String uri) throws ActivityNotFoundException {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ThemeUtils.getColorAttr(context, R.attr.colorPrimary));
            builder.setSecondaryToolbarColor(ThemeUtils.getColorAttr(context, R.attr.colorPrimary));
            builder.setStartAnimations(context, com.ixlanix.writer.R.anim.fade_in, com.ixlanix.writer.R.anim.fade_out);
            builder.setExitAnimations(context, com.ixlanix.writer.R.anim.fade_in, com.ixlanix.writer.R.anim.fade_out);

            CustomTabsIntent intent = builder.build();
            intent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.getPackageName()));

            intent.launchUrl(context, Uri.parse(uri));
        } catch (Exception e) {
            Logger.error(e);
            try {
                Intent externalIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // FLAG_ACTIVITY_NEW_TASK lets the fallback start even when context is not an
                // Activity, such as an application context.
                externalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                externalIntent.setAction(Intent.ACTION_VIEW);
                // The fallback reuses the same fade pair, so both paths animate alike.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, com.ixlanix.writer.R.anim.fade_in, com.ixlanix.writer.R.anim.fade_out);
                ContextCompat.startActivity(context, externalIntent, options.toBundle());
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
    }
}
