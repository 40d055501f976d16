package com.lorvebex.smartlock;

import com.aliyun.iot.aep.sdk.log.ALog;

/**
 * Hands the push service's messages on, unchanged, to the one listener. A message that arrives while
 * no listener is set is dropped.
 */
public class DJNotiManager {

    private final static String TAG = "DJNotiManager";

    /**
     * Made eagerly, so getInstance never returns null.
     */
    private static final DJNotiManager sInstance = new DJNotiManager();

    DJNotiListener mListener;

    public interface DJNotiListener {
        void onReceiveMessage(String message);
    }

    public static DJNotiManager getInstance() {
        return sInstance;
    }

    /**
     * Replaces any earlier listener, since only one is kept; passing null stops delivery, and
     * messages are dropped until another is set.
     */
    public void setListener(DJNotiListener listener) {
        mListener = listener;
    }

    public void onReceiveMessage(String message) {
        ALog.i(TAG, "onReceiveMessage\n");
        if (mListener != null) {
            mListener.onReceiveMessage(message);
        }
    }
}
