// Stand-in for the Ali IoT SDK (stubs/): the gateway's reply; data is an org.json object or array,
// or a plain value.
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final int mCode;
    private final String mMessage;
    private final String mLocalizedMsg;
    private final Object mData;

    public IoTResponse(int code, String message, String localizedMsg, Object data) {
        mCode = code;
        mMessage = message;
        mLocalizedMsg = localizedMsg;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getLocalizedMsg() {
        return mLocalizedMsg;
    }

    public Object getData() {
        return mData;
    }
}
