// Stand-in for com.huawei.hms.iap.entity.ProductInfoReq (Huawei in-app purchases, not served).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {

    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
