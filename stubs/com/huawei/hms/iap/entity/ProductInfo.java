// Stand-in for com.huawei.hms.iap.entity.ProductInfo (Huawei in-app purchases, not served): a
// product as AppGallery lists it.
package com.huawei.hms.iap.entity;

public class ProductInfo {

    private String productId;
    private int priceType;
    private String price;
    private String originalLocalPrice;
    private String subSpecialPrice;

    public String getProductId() {
        return productId;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalLocalPrice() {
        return originalLocalPrice;
    }

    public String getSubSpecialPrice() {
        return subSpecialPrice;
    }
}
