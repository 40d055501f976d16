// Stand-in for the Ali IoT SDK (stubs/): sends a request to the in-memory cloud (IoTCloud) and
// parses its JSON reply text.
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import org.json.JSONObject;

public class IoTAPIClient {
    public void send(IoTRequest request, IoTCallback callback) {
        IoTResponse response;
        try {
            JSONObject reply = new JSONObject(IoTCloud.reply(request));
            Object data = reply.isNull("data") ? null : reply.get("data");
            response = new IoTResponse(reply.optInt("code"), reply.optString("message", null),
                    reply.optString("localizedMsg", null), data);
        } catch (Exception e) {
            callback.onFailure(request, e);
            return;
        }
        callback.onResponse(request, response);
    }
}
