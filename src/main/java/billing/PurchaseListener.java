/*
 * Callbacks that connectBilling drives from connection events, each handed the shared billing
 * client.
 */
package billing;

public interface PurchaseListener {

    void onPurchaseCompleted(com.android.billingclient.api.BillingClient billingClient);
    void onPurchaseRestored(com.android.billingclient.api.BillingClient billingClient);
    void onPurchaseError(com.android.billingclient.api.BillingClient billingClient, int response);
}
