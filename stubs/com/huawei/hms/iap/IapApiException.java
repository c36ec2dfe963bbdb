// Stand-in for com.huawei.hms.iap.IapApiException (Huawei in-app purchases, not served): a failed
// IAP request with its status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {

    private final Status status;

    public IapApiException(Status status) {
        super("status " + status.getStatusCode());
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
