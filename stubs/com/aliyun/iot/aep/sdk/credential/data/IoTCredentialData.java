// Stand-in for the Ali IoT SDK (stubs/): the IoT credential of a session.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity;
    public String iotToken;
}
