// Stand-in for the Ali IoT SDK (stubs/): a call to the cloud's API gateway.
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public class IoTRequest {
    String mPath;
    Scheme mScheme;
    String mApiVersion;
    String mAuthType;
    Map<String, Object> mParams;

    public String getPath() {
        return mPath;
    }

    public String getAuthType() {
        return mAuthType;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
