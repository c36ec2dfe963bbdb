// Stand-in for com.huawei.hms.iap.entity.OwnedPurchasesResult (Huawei in-app purchases, not
// served): the owned purchases' JSON and their signatures, paired by index.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {

    private List<String> inAppPurchaseDataList;
    private List<String> inAppSignature;

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }
}
