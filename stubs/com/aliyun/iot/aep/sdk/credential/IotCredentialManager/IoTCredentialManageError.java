// Stand-in for the Ali IoT SDK (stubs/): why a credential refresh failed.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public class IoTCredentialManageError {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_NO_SESSION = 2;

    public int errorCode;
    public String errorMessage;

    public IoTCredentialManageError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "IoTCredentialManageError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
