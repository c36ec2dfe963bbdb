// Stand-in for com.huawei.hms.iap.entity.PurchaseIntentResult (Huawei in-app purchases, not
// served): the status that starts the payment screen.
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {

    private Status status;

    public Status getStatus() {
        return status;
    }
}
