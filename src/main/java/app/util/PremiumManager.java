/*
 * Decides whether the user has premium, caches the answer, and opens the purchase UI that fits the
 * install store. An activation code in Preferences switches from store checks to a stored flag.
 * checkPremium wraps isPremium with PremiumCache, and verifyStoreAvailability refreshes the store
 * purchase state when the network is up. The store name from AppInfo and Build.BRAND choose
 * between the two purchase activities and PurchaseChannelDialog.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.ixlanix.writer.R;
import com.ixlanix.writer.activity.PurchaseAppGalleryActivity;
import com.ixlanix.writer.activity.PurchaseGooglePlayActivity;
import com.ixlanix.writer.application.BaseApplication;

import billing.BillingManager;
import billing.HuaweiBilling;
import billing.PremiumCache;
import app.log.Logger;
import app.prefs.Preferences;
import app.system.NetworkUtils;
import app.ui.PremiumDialog;
import app.ui.PurchaseChannelDialog;

public class PremiumManager {

    public static boolean isPremium() {
        // Without an activation code, premium comes from the stores. With one, only the stored
        // "key_premium" flag counts.
        if (TextUtils.isEmpty(Preferences.getString("key_activation_code"))) {
            boolean signedGMS = false;
            BillingManager billingManager = BillingManager.getInstance();
            // Each billing backend is asked only if it is available, and either one reporting a
            // purchase is enough. For example, Google Play unavailable plus a HuaweiBilling
            // purchase gives true.
            if (billingManager.isGooglePlayAvailable()) {
                signedGMS = billingManager.hasVerifiedPurchase();
                Logger.debug("Premium", "is google play purchased? " + signedGMS);
            }

            boolean signedAppGallery = false;
            HuaweiBilling huaweiBilling = HuaweiBilling.getInstance();
            if (huaweiBilling.isHmsAvailable()) {
                signedAppGallery = huaweiBilling.isPremium();
                Logger.debug("Premium", "is app gallery purchased? " + signedAppGallery);
            }

            Logger.debug("Premium", "purchased on google? " + signedGMS + " or on huawei? " + signedAppGallery);

            return signedGMS || signedAppGallery;
        } else {
            return Preferences.getBoolean("key_premium", false);
        }
    }

    public static void clearPremiumCache() {
        // Clears only the cached flag; the next checkPremium asks the stores again.
        PremiumCache.getInstance().setPremium(false);
    }

    public static boolean isAppGalleryStore() {
        String storeName = AppInfo.getStoreName(BaseApplication.getAppContext());
        return "AppGallery".equalsIgnoreCase(storeName);
    }

    public static boolean isGooglePlayStore() {
        String storeName = AppInfo.getStoreName(BaseApplication.getAppContext());
        return "GooglePlay".equalsIgnoreCase(storeName);
    }

    public static boolean checkPremium() {
        PremiumCache premiumCache = PremiumCache.getInstance();
        // Only a cached true short-circuits. A false result is stored but rechecked on every call,
        // so a new purchase shows up without clearing the cache.
        if (premiumCache.isPremium()) {
            return true;
        }

        boolean premium = isPremium();
        premiumCache.setPremium(premium);
        return premium;
    }

    public static void showPurchaseScreen(Context context) {
        if (isGooglePlayStore()) {
            BillingManager billingManager = BillingManager.getInstance();
            if (billingManager.isGooglePlayAvailable()) {
                ContextCompat.startActivity(context, new Intent(context, PurchaseGooglePlayActivity.class), ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            } else {
                new PurchaseChannelDialog(context).show();
            }
        } else if (isAppGalleryStore()) {
            String brand = Build.BRAND;
            // An AppGallery install on a device whose brand names neither huawei nor honor, for
            // example "samsung", gets the channel dialog. An empty brand goes to the AppGallery
            // purchase activity.
            if (!TextUtils.isEmpty(brand) && !brand.toLowerCase().contains("huawei") && !brand.toLowerCase().contains("honor")) {
                new PurchaseChannelDialog(context).show();
            } else {
                ContextCompat.startActivity(context, new Intent(context, PurchaseAppGalleryActivity.class), ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out).toBundle());
            }
        } else {
            new PurchaseChannelDialog(context).show();
        }
    }

    public static void setPremiumCached(boolean premium) {
        PremiumCache premiumCache = PremiumCache.getInstance();
        premiumCache.setPremium(premium);
    }

    public static void showSupportDialog(Context context) {
        new PremiumDialog(context).show();
    }

    public static void verifyStoreAvailability() {
        // Does nothing offline or when an activation code is set. Otherwise it asks each available
        // backend to restore or validate purchases.
        if (NetworkUtils.isAvailable(BaseApplication.getAppContext())) {
            String activationCode = Preferences.getString("key_activation_code");
            if (TextUtils.isEmpty(activationCode)) {
                // google play
                BillingManager billingManager = BillingManager.getInstance();
                boolean isAvailable = billingManager.isGooglePlayAvailable();
                Logger.debug("Premium", "is gms available? " + isAvailable);
                if (isAvailable) {
                    billingManager.restorePurchases();
                }

                // huawei
                HuaweiBilling huaweiBilling = HuaweiBilling.getInstance();
                isAvailable = huaweiBilling.isHmsAvailable();
                Logger.debug("Premium", "is hms available? " + isAvailable);
                if (isAvailable) {
                    huaweiBilling.validatePurchases();
                    huaweiBilling.checkHuaweiUpdate(BaseApplication.getAppContext());
                }
            }
        }
    }
}
