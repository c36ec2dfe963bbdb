// Stand-in for com.huawei.hms.iap.Iap (Huawei in-app purchases, not served). No HMS Core stands
// behind this stand-in: every request fails with SERVICE_MISSING, as on a device without HMS, and
// a purchase result is read from the intent's extras as the payment screen would put them.
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

public final class Iap {

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        // Each request fails at once with SERVICE_MISSING whatever the device, whereas the real
        // client asks HMS Core and gets an answer when it is installed.
        return new IapClient() {
            @Override
            public Task<IsEnvReadyResult> isEnvReady() {
                return missing();
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
                return missing();
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
                return missing();
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
                return missing();
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                if (data == null) {
                    return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null);
                }
                return new PurchaseResultInfo(data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED),
                        data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
            }
        };
    }

    private static <T> Task<T> missing() {
        return Tasks.fromException(new IapApiException(new Status(ConnectionResult.SERVICE_MISSING, "HMS Core is not installed")));
    }
}
