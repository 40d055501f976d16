// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

public interface IoTCredentialManage {
    void setIotTokenInvalidListener(IoTTokenInvalidListener listener);

    void asyncRefreshIoTCredential(IoTCredentialListener listener);
}
