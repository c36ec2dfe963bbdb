// Stand-in for com.huawei.hms.iap.entity.IsEnvReadyResult (Huawei in-app purchases, not served).
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {

    private int returnCode;

    public int getReturnCode() {
        return returnCode;
    }
}
