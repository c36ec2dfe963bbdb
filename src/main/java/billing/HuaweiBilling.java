/*
 * Premium check for devices using Huawei Mobile Services. It keeps one verified premium purchase
 * in preferences as its raw JSON and signature. validatePurchases waits for the IAP environment,
 * asks for owned subscriptions and then for owned non-consumables, and passes each one to
 * savePurchase. savePurchase stores a purchase only if it is unexpired, has a premium id and has a
 * valid signature, and it overwrites the previous copy. isPremium only re-verifies that cached
 * copy and drops it once expired, so it reflects the service only after validatePurchases has run.
 * checkHuaweiUpdate is a separate check that shows the update dialog when upgrade info arrives.
 */
package billing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.ixlanix.writer.application.BaseApplication;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import app.log.Logger;
import app.prefs.Preferences;
import format.DateFormatter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class HuaweiBilling {

    /**
     * Holds no fields; all of its state lives in preferences.
     */
    private static HuaweiBilling instance = new HuaweiBilling();

    public static final HuaweiBilling getInstance() {
        return instance;
    }

    /**
     * An expiration date of 0 or below is treated as never expiring. Example: stored expiry 1000
     * and current time 2000 erase the cached pair and return false; expiry 0 returns true as long
     * as the signature holds.
     */
    private boolean isCachedPurchaseValid() {
        String purchase = Preferences.getString("key_huawei_purchase_json");
        String signature = Preferences.getString("key_huawei_purchase_signature");
        if (!TextUtils.isEmpty(purchase) && !TextUtils.isEmpty(signature)) {
            // Verification runs on every call, so stored values changed outside savePurchase that
            // fail the check do not count as premium.
            boolean check = verifySignature(purchase, signature);
            if (check) {
                try {
                    InAppPurchaseData purchaseData = new InAppPurchaseData(purchase);
                    String productId = purchaseData.getProductId();
                    Logger.debug("HuaweiPurchaseHelper", "check from preferences, current id is " + productId);

                    long expirationDate = purchaseData.getExpirationDate();
                    Logger.debug("HuaweiPurchaseHelper", "check from preferences, current expiration date is " + expirationDate + ", " + DateFormatter.format(expirationDate));

                    if (expirationDate > 0 && System.currentTimeMillis() > expirationDate) {
                        Preferences.putString("key_huawei_purchase_json", "");
                        Preferences.putString("key_huawei_purchase_signature", "");
                        Logger.debug("HuaweiPurchaseHelper", "check from preferences, cleaned");
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return false;
    }

    /**
     * The two lists are paired by index: the i-th signature belongs to the i-th purchase. Each
     * pair is handled on its own, so a failing entry is logged and the loop continues. Because
     * savePurchase overwrites the cached pair, the last qualifying entry wins.
     */
    private void saveOwnedPurchases(OwnedPurchasesResult ownerResult) {
        if (ownerResult != null) {
            List<String> purchase = ownerResult.getInAppPurchaseDataList();
            List<String> signature = ownerResult.getInAppSignature();
            if (purchase != null && signature != null) {
                for (int i = 0; i < purchase.size(); i++) {
                    try {
                        savePurchase(purchase.get(i), signature.get(i));
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
    }

    /**
     * Checks SHA-256 with RSA over the UTF-8 bytes of the JSON, using a Base64 X.509 public key.
     * Any decoding or verification error is logged and returned as false, so a malformed signature
     * counts as unverified.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            String publicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAmkX8tK2CjPWWfEAHuOuBq2uJfamnzLUb8DVKSzAT7xxbhUz3IHGCj1hYOq0X5xlqiTWFUEVXm8Y8yN5zzlF6YrZncPOHQ/7u88B1Hi3z3kyHvOx5KAkXtO03sWcWhuVv00uARKOLdJVWXdlnteAdtZk4+2qu31fopSgzbquM6/gZV00jK4WxubWAR1FA8t9r0qMWd9y0/OvTelQajT+3lBOMT+KYjfWW6QANgHtizHG+XyRIVDKpIa1VgfHqsti0mpPp/yrCb7Mkho0uwOUMRsmZMF3Wwnks7Mi6WBotNNDqYimW5WFwVEIsgsQGH4C2DwLmg0G35T6+C1y1vsutE9A/IBsLu4YGozHGp2nmTiw8oXmYSolId6UeKdj06mTYvfP9MqTZBRG0JWf5XJtYEqBEU+3KvKhXw0CoFQd+I3dWFCiUk11EXDhERtE00ruh9bX40T6wx7OBCojrquV9lIxVJeNvsJwb3UU5LLMVZZPVW3zox1TuFQ1w0i3crf6HAgMBAAE=";
            final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] keyByte = Base64.decode(publicKey);

            final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(keyByte);
            final PublicKey publicSecretKey = keyFactory.generatePublic(encodedKeySpec);

            final Signature signature1 = Signature.getInstance("SHA256WithRSA");
            signature1.initVerify(publicSecretKey);
            signature1.update(signedData.getBytes(StandardCharsets.UTF_8)); // data
            return signature1.verify(Base64.decode(signature));// sig
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Only onUpdateInfo acts: it logs the status extras and shows the update dialog when the
     * intent carries ApkUpgradeInfo; the other three callbacks do nothing. The same context is
     * used again later inside the callback to show the dialog.
     */
    public void checkHuaweiUpdate(final Context context) {
        final AppUpdateClient client = JosApps.getAppUpdateClient(context);
        client.checkAppUpdate(context, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                Logger.debug("HuaweiPurchaseHelper", "check update, status is " + intent.getIntExtra("status", 0));
                Logger.debug("HuaweiPurchaseHelper", "check update, code is " + intent.getIntExtra("failcause", 0));
                Logger.debug("HuaweiPurchaseHelper", "check update, reason is " + intent.getStringExtra("failreason"));

                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                if (info instanceof ApkUpgradeInfo) {
                    ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                    client.showUpdateDialog(context, upgradeInfo, false);
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
            }

            @Override
            public void onMarketStoreError(int resultCode) {
            }

            @Override
            public void onUpdateStoreError(int resultCode) {
            }
        });
    }

    /**
     * Only a SUCCESS code counts; any other code, or an exception, gives false.
     */
    public boolean isHmsAvailable() {
        try {
            int code = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(BaseApplication.getAppContext());
            return code == com.huawei.hms.api.ConnectionResult.SUCCESS;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    /**
     * Reads only the cached purchase and makes no service call, so the answer is as recent as the
     * last successful savePurchase.
     */
    public boolean isPremium() {
        return isCachedPurchaseValid();
    }

    /**
     * Saves first, so the check that follows sees any purchase stored by this call.
     */
    public boolean savePurchasesAndCheck(OwnedPurchasesResult result) {
        saveOwnedPurchases(result);
        return isCachedPurchaseValid();
    }

    /**
     * Stores only when all of these hold: the purchase has not expired (expiry 0 or below, or not
     * yet reached), the product id equals one of the three premium ids ignoring case, and the
     * signature is valid. Example: a yearly subscription expiring tomorrow with a good signature
     * replaces the cached pair and sets key_creation_date to its purchase time; the same data with
     * a bad signature changes nothing.
     */
    public void savePurchase(String purchase, String signature) {
        if (TextUtils.isEmpty(purchase) || TextUtils.isEmpty(signature)) {
            return;
        }

        try {
            InAppPurchaseData purchaseData = new InAppPurchaseData(purchase);

            String productId = purchaseData.getProductId();
            Logger.debug("HuaweiPurchaseHelper", "save to preferences, current id is " + productId);

            long purchaseTime = purchaseData.getPurchaseTime();
            Logger.debug("HuaweiPurchaseHelper", "save to preferences, current purchase time is " + purchaseTime + ", " + DateFormatter.format(purchaseTime));

            long expirationDate = purchaseData.getExpirationDate();
            Logger.debug("HuaweiPurchaseHelper", "save to preferences, current expiration date is " + expirationDate + ", " + DateFormatter.format(expirationDate));

            if (expirationDate <= 0 || System.currentTimeMillis() <= expirationDate) {
                if ("premium.subscription.monthly".equalsIgnoreCase(productId)
                        || "premium.subscription.yearly".equalsIgnoreCase(productId)
                        || "premium.forever".equalsIgnoreCase(productId)) {

                    boolean check = verifySignature(purchase, signature);
                    Logger.debug("HuaweiPurchaseHelper", "save to preferences, verify is ok? " + check);
                    if (check) {
                        // save
                        Preferences.putLong("key_creation_date", purchaseTime);
                        Preferences.putString("key_huawei_purchase_json", purchase);
                        Preferences.putString("key_huawei_purchase_signature", signature);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Runs fully asynchronously and returns nothing; callers read the outcome later through
     * isPremium. If the environment check fails, only an IapApiException's status code is logged
     * and no query runs.
     */
    public void validatePurchases() {
        final IapClient iapClient = Iap.getIapClient(BaseApplication.getAppContext());
        iapClient.isEnvReady().addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult isEnvReadyResult) {
                Logger.debug("HuaweiPurchaseHelper", "validate, return code is " + isEnvReadyResult.getReturnCode());

                OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
                // The non-consumable request is built only inside the success callback, so a
                // failed subscription query stops the chain.
                ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_SUBSCRIPTION);

                // Query owned subscriptions, then owned non-consumables
                iapClient.obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                    @Override
                    public void onSuccess(OwnedPurchasesResult result1) {
                        saveOwnedPurchases(result1);

                        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
                        ownedPurchasesReq.setPriceType(IapClient.PriceType.IN_APP_NONCONSUMABLE);
                        iapClient.obtainOwnedPurchases(ownedPurchasesReq).addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                            @Override
                            public void onSuccess(OwnedPurchasesResult result2) {
                                saveOwnedPurchases(result2);
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Logger.error(e);
                            }
                        });
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Logger.error(e);
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Logger.debug("HuaweiPurchaseHelper", "status code is " + apiException.getStatus().getStatusCode());
                }
            }
        });
    }


}
