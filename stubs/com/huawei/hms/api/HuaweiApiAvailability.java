// Stand-in for com.huawei.hms.api.HuaweiApiAvailability (Huawei Mobile Services, not served): no
// HMS Core stands behind this stand-in, so it answers as a device without HMS does.
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
