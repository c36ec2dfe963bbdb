// Stand-in for com.huawei.hms.iap.entity.OrderStatusCode (Huawei in-app purchases, not served):
// the result codes of a payment.
package com.huawei.hms.iap.entity;

public final class OrderStatusCode {

    public static final int ORDER_STATE_FAILED = -1;
    public static final int ORDER_STATE_SUCCESS = 0;

    private OrderStatusCode() {
    }
}
