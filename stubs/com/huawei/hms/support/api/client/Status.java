// Stand-in for com.huawei.hms.support.api.client.Status (Huawei Mobile Services, not served): a
// status code with its message. No HMS Core stands behind this stand-in, so no status carries a
// payment screen to start.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

public class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no payment screen: " + statusMessage);
    }
}
