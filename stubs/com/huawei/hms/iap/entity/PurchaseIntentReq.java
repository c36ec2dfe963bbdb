// Stand-in for com.huawei.hms.iap.entity.PurchaseIntentReq (Huawei in-app purchases, not served).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {

    private int priceType;
    private String productId;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
