// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.iot.aep.sdk.apiclient.request;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;

import java.util.Map;

public class IoTRequestBuilder {
    private final IoTRequest mRequest = new IoTRequest();

    public IoTRequestBuilder setPath(String path) {
        mRequest.mPath = path;
        return this;
    }

    public IoTRequestBuilder setScheme(Scheme scheme) {
        mRequest.mScheme = scheme;
        return this;
    }

    public IoTRequestBuilder setApiVersion(String apiVersion) {
        mRequest.mApiVersion = apiVersion;
        return this;
    }

    public IoTRequestBuilder setAuthType(String authType) {
        mRequest.mAuthType = authType;
        return this;
    }

    public IoTRequestBuilder setParams(Map<String, Object> params) {
        mRequest.mParams = params;
        return this;
    }

    public IoTRequest build() {
        return mRequest;
    }
}
