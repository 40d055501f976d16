/*
 * Logs, then passes the application to IoTSmart.init to start the IoT SDK.
 */
package com.lorvebex.smartlock;

import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;

public class AliIotSDKInitHelper {

    private final static String TAG = "AliIotSDKInitHelper";

    public static void init(AApplication application) {
        ALog.i(TAG, "init\n");
        IoTSmart.init(application);
    }
}
