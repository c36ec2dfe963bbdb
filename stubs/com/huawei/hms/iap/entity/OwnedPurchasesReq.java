// Stand-in for com.huawei.hms.iap.entity.OwnedPurchasesReq (Huawei in-app purchases, not served).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
