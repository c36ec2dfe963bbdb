// Stand-in for com.huawei.hms.iap.entity.ProductInfoResult (Huawei in-app purchases, not served).
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoResult {

    private List<ProductInfo> productInfoList;

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }
}
