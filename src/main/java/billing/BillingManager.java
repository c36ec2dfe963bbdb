/*
 * Single shared wrapper around the Play Billing client, built from the application context when
 * the class loads. Unacknowledged purchases are acknowledged when they arrive through the client
 * listener, restorePurchases or hasVerifiedPurchase. Premium status depends on matching one of
 * three product ids and passing SignatureVerifier; a match also stores its purchase time under
 * key_creation_date. History and product details each come from two chained queries, subscriptions
 * first and then in-app items, merged before the caller's listener runs. The synchronous queries
 * return empty lists until the client has connected through connectBilling or restorePurchases.
 */
package billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixlanix.writer.application.BaseApplication;

import app.log.Logger;
import app.prefs.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager {

    /**
     * Created eagerly when the class loads, so BaseApplication.getAppContext() must already return
     * a context when billing code first touches this class.
     */
    private static BillingManager instance = new BillingManager();

    private BillingClient billingClient;

    private BillingManager() {
        // The billing library requires enablePendingPurchases before build(). Pending purchases
        // then reach the listener, and handlePurchase skips them because of their state.
        billingClient =  BillingClient.newBuilder(BaseApplication.getAppContext())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
                        // to handle new purchases.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (Purchase purchase : list) {
                                // not acknowledge
                                if (!purchase.isAcknowledged()) {
                                    handlePurchase(purchase);
                                }
                            }
                        }
                    }
                })
                .build();
    }

    public static final BillingManager getInstance() {
        return instance;
    }

    /**
     * Only purchase state 1 reaches acknowledgement; other states return without a call. If the
     * first acknowledgement does not answer OK, one more attempt is sent with the same token, and
     * nothing further follows.
     */
    public void handlePurchase(Purchase purchase) {
        if(1 == purchase.getPurchaseState()){
            final AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
                        // try again
                        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult retryResult) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Maps connection events onto PurchaseListener. A setup result of OK goes to
     * onPurchaseRestored, any other setup code goes to onPurchaseError with that code, and a lost
     * service goes to onPurchaseCompleted. Listener exceptions are logged so they do not escape
     * into the library's callback.
     */
    public void connectBilling(PurchaseListener listener) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                try {
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        listener.onPurchaseRestored(billingClient);
                    } else {
                        listener.onPurchaseError(billingClient, responseCode);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                try {
                    listener.onPurchaseCompleted(billingClient);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * Only a SUCCESS status counts; missing, outdated or disabled services, or any exception, give
     * false.
     */
    public boolean isGooglePlayAvailable() {
        try {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApplication.getAppContext());
            return result == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Runs both purchase queries synchronously on the calling thread. The first purchase that
     * carries a premium id decides the result through its signature check, and purchases after it
     * are neither checked nor acknowledged. Example: with an unrelated in-app item followed by a
     * monthly subscription, both are acknowledged if needed and the monthly one's verification is
     * returned.
     */
    public boolean hasVerifiedPurchase() {
        List<Purchase> list = getAllPurchases();
        for (Purchase purchase : list) {
            if (!purchase.isAcknowledged()) {
                handlePurchase(purchase);
            }

            List<String> skuList = purchase.getSkus();
            if (skuList != null && !skuList.isEmpty()) {
                if (skuList.contains("premium.subscription.monthly")
                        || skuList.contains("premium.subscription.yearly")
                        || skuList.contains("premium.forever")) {

                    // When this check fails, the method returns false and key_creation_date keeps
                    // its earlier value.
                    boolean check = SignatureVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
                    Logger.debug("GooglePurchaseHelper", "is purchased, is verify ok? " + check);
                    if (check) {
                        // save creation time
                        Preferences.putLong("key_creation_date", purchase.getPurchaseTime());
                    }
                    return check;
                }
            }
        }
        return false;
    }

    /**
     * The reset happens before scanning, so a null list leaves the stored date alone but any
     * non-null list clears it, even an empty one. The first record with a premium id decides the
     * result; if its signature fails, the date stays 0.
     */
    public boolean isHistoryPremium(List<PurchaseHistoryRecord> records) {
        if (records != null) {
            // clear prev premium time
            Preferences.putLong("key_creation_date", 0L);

            for (PurchaseHistoryRecord record : records) {
                List<String> skuList = record.getSkus();
                if (skuList != null && !skuList.isEmpty()) {
                    if (skuList.contains("premium.subscription.monthly")
                            || skuList.contains("premium.subscription.yearly")
                            || skuList.contains("premium.forever")) {
                        boolean check = SignatureVerifier.verifyPurchase(record.getOriginalJson(), record.getSignature());
                        Logger.debug("GooglePurchaseHelper", "is verify ok? " + check);

                        if (check) {
                            // save creation time
                            Preferences.putLong("key_creation_date", record.getPurchaseTime());
                        }
                        return check;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Turns false after a disconnect and stays false until a new startConnection succeeds.
     */
    public boolean isConnected() {
        return billingClient.isReady();
    }

    /**
     * The returned code only tells whether the flow launched. The finished purchase arrives later
     * through the listener set in the constructor.
     */
    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        try {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);
            Logger.debug("GooglePurchaseHelper", "launch billing, response code is " + billingResult.getResponseCode());

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // asynchronously
    public void queryPurchaseHistory(PurchaseHistoryResponseListener listener) {
        // The in-app query starts only inside this callback, so both results go into one list with
        // subscriptions first. A failed subscription query adds nothing but does not stop the
        // in-app query.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                final List<PurchaseHistoryRecord> allHistoryList = new ArrayList<>();
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                   allHistoryList.addAll(list);
                }

                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {

                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult inAppResult, @Nullable List<PurchaseHistoryRecord> inAppList) {
                        // The caller's listener is called whatever the in-app query answers. It
                        // receives the in-app result code together with the merged list.
                        if (inAppResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (inAppList != null) {
                                allHistoryList.addAll(inAppList);
                            }
                        }

                        try {
                            listener.onPurchaseHistoryResponse(inAppResult, allHistoryList);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        });

    }

    // synchronously
    public List<Purchase> getAllPurchases() {
        // A failed query or a null list adds nothing, so a disconnected client yields an empty
        // list rather than an error.
        final List<Purchase> allPurchaseList = new ArrayList<>();
        // query subscription
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (purchaseResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> list = purchaseResult.getPurchasesList();
            if (list != null) {
                allPurchaseList.addAll(list);
            }
        }

        // query inApp
        purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchaseResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> list = purchaseResult.getPurchasesList();
            if (list != null) {
                allPurchaseList.addAll(list);
            }
        }

        return allPurchaseList;
    }

    // asynchronously.
    public void querySkuDetails(SkuDetailsResponseListener listener) {
        // query subscription
        SkuDetailsParams.Builder removeParams = SkuDetailsParams.newBuilder();
        // The two subscription ids go in this request and premium.forever goes in a separate
        // in-app request, because each parameter set carries a single product type.
        removeParams.setSkusList(Arrays.asList("premium.subscription.monthly", "premium.subscription.yearly"))
                .setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(removeParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                final List<SkuDetails> allList = new ArrayList<>();
                // The subscription list is kept whenever it is non-null, whatever the response
                // code; the caller sees only the in-app result code.
                if (list != null) {
                    allList.addAll(list);
                }

                // query inApp
                SkuDetailsParams.Builder inAppParams = SkuDetailsParams.newBuilder();
                inAppParams.setSkusList(Arrays.asList("premium.forever"))
                        .setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(inAppParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult inAppResult, @Nullable List<SkuDetails> inAppList) {
                        if (inAppList != null) {
                            allList.addAll(inAppList);
                        }

                        try {
                            listener.onSkuDetailsResponse(inAppResult, allList);
                        } catch (Exception e) {
                            Logger.error(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * When the client is already ready, nothing is queried or acknowledged. On a fresh connection
     * every unacknowledged purchase is acknowledged, without signature checks and without writing
     * preferences.
     */
    public void restorePurchases() {
        //check if service is already connected
        if (billingClient.isReady()) {
            Logger.debug("GooglePurchaseHelper", "already connected google play...");
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The billing client is ready. You can query purchases here.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> list = getAllPurchases();
                        Logger.debug("GooglePurchaseHelper", "list is " + list);

                        for (Purchase purchase : list) {
                            // not acknowledge
                            if (!purchase.isAcknowledged()) {
                                handlePurchase(purchase);
                            }
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.debug("GooglePurchaseHelper", "billing service has disconnected");
                }
            });
        }
    }

}
