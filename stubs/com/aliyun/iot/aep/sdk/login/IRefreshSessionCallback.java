// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.iot.aep.sdk.login;

public interface IRefreshSessionCallback {
    void onRefreshSuccess();

    void onRefreshFailed();
}
