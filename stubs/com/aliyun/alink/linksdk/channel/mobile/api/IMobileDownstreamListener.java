// Stand-in for the Ali IoT SDK (stubs/).
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileDownstreamListener {
    void onCommand(String topic, String message);

    boolean shouldHandle(String topic);
}
