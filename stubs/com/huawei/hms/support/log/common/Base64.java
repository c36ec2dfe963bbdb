// Stand-in for com.huawei.hms.support.log.common.Base64 (Huawei Mobile Services, not served):
// standard Base64 decoding.
package com.huawei.hms.support.log.common;

public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
