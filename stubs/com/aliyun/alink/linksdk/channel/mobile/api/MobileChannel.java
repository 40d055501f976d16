// Stand-in for the Ali IoT SDK (stubs/): the downstream channel from the cloud, in memory. The cloud
// side hands each message in through onDownstream.
package com.aliyun.alink.linksdk.channel.mobile.api;

import java.util.ArrayList;
import java.util.List;

public class MobileChannel {
    private static final MobileChannel sInstance = new MobileChannel();

    private final List<IMobileDownstreamListener> mListeners = new ArrayList<>();

    public static MobileChannel getInstance() {
        return sInstance;
    }

    public void registerDownstreamListener(boolean sticky, IMobileDownstreamListener listener) {
        mListeners.add(listener);
    }

    public void onDownstream(String topic, String message) {
        for (IMobileDownstreamListener listener : new ArrayList<>(mListeners)) {
            if (listener.shouldHandle(topic)) {
                listener.onCommand(topic, message);
            }
        }
    }
}
