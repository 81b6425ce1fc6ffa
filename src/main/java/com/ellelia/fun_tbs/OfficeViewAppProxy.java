/*
 * At application start, this proxy registers OfficeView as the JS module "FUN-TBS" and prepares
 * the X5 core. It initializes the X5 environment, applies loader settings, allows core download
 * without Wi-Fi and installs a no-op download and install listener. It then initializes the
 * environment again with a callback that only logs when the core and view finish initializing.
 */
package com.ellelia.fun_tbs;

import android.app.Application;
import android.util.Log;

import com.taobao.weex.WXSDKEngine;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import io.dcloud.weex.AppHookProxy;

import java.util.HashMap;

public class OfficeViewAppProxy implements AppHookProxy {
    private static final String TAG = "FileWXModule_AppProxy";

    @Override
    public void onCreate(Application application) {
        Log.i("-fun-->tbs", "初始化");
        try {
            // If registration or the first init throws, the error is logged and the rest of
            // start-up still runs.
            WXSDKEngine.registerModule("FUN-TBS", OfficeView.class);
            QbSdk.initX5Environment(application, null);
        } catch (Exception e) {
            Log.d(TAG, "onCreate: " + e.toString());
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        // Settings handed to initTbsSettings, keyed by the names the X5 SDK reads.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // tbs内核下载完成回调
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }
            @Override
            public void onInstallFinish(int i) {
            }

            @Override
            public void onDownloadProgress(int i) {
            }
        });

        // This second init carries the logging callback, where the first call passed null.
        QbSdk.initX5Environment(application, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e(TAG, "onViewInitFinished" + b);
            }
        });
    }
}
