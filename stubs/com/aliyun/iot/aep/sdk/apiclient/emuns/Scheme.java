// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.iot.aep.sdk.apiclient.emuns;

public enum Scheme {
    HTTPS
}
