// Stand-in for the IoT cloud's API gateway (stubs/), in memory, no network. The cloud side (a test,
// or a run that plays the cloud) puts in place an answer for each path: a function of the request
// that returns the gateway's JSON reply text, and may cut the network off with setReachable(false).
package com.aliyun.iot.aep.sdk.apiclient;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class IoTCloud {
    private static final Map<String, Function<IoTRequest, String>> sAnswers = new HashMap<>();
    private static boolean sReachable = true;

    public static void answer(String path, Function<IoTRequest, String> answer) {
        sAnswers.put(path, answer);
    }

    public static void clear() {
        sAnswers.clear();
        sReachable = true;
    }

    public static void setReachable(boolean reachable) {
        sReachable = reachable;
    }

    public static boolean isReachable() {
        return sReachable;
    }

    static String reply(IoTRequest request) throws IOException {
        if (!sReachable) {
            throw new IOException("network unreachable");
        }
        if ("iotAuth".equals(request.getAuthType()) && !LoginBusiness.isLogin()) {
            IoTCredentialManageImpl.getInstance(null).onIoTTokenInvalid();
            return gateway(401, "iotToken invalid");
        }
        Function<IoTRequest, String> answer = sAnswers.get(request.getPath());
        if (answer == null) {
            return gateway(404, "no API at path " + request.getPath());
        }
        return answer.apply(request);
    }

    private static String gateway(int code, String message) {
        return new JSONObject(Map.of("code", code, "message", message, "localizedMsg", message)).toString();
    }
}
