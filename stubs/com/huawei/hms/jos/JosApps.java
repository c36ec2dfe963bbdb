// Stand-in for com.huawei.hms.jos.JosApps (Huawei Mobile Services, not served). No AppGallery
// stands behind this stand-in: a check reports the update store missing, as on a device without
// HMS, so no update is ever offered and there is no dialog to show.
package com.huawei.hms.jos;

import android.content.Context;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public final class JosApps {

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
                callback.onUpdateStoreError(ConnectionResult.SERVICE_MISSING);
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
            }
        };
    }
}
