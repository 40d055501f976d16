// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int errorCode, String errorMessage);
}
