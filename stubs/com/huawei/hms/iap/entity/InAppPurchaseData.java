// Stand-in for com.huawei.hms.iap.entity.InAppPurchaseData (Huawei in-app purchases, not served):
// the fields read from a purchase's JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    private final String productId;
    private final long purchaseTime;
    private final long expirationDate;

    /**
     * Reads just three fields; the public class also exposes others, such as the purchase token.
     */
    public InAppPurchaseData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        productId = object.optString("productId");
        purchaseTime = object.optLong("purchaseTime");
        expirationDate = object.optLong("expirationDate");
    }

    public String getProductId() {
        return productId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public long getExpirationDate() {
        return expirationDate;
    }
}
