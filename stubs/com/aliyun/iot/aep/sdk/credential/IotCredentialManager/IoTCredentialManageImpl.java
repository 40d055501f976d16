// Stand-in for the Ali IoT SDK (stubs/): the IoT credential of the open session, refused while IoTCloud is unreachable.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;

import java.util.UUID;

public class IoTCredentialManageImpl implements IoTCredentialManage {
    private static final IoTCredentialManageImpl sInstance = new IoTCredentialManageImpl();

    private IoTTokenInvalidListener mTokenInvalidListener;

    public static IoTCredentialManageImpl getInstance(Application application) {
        return sInstance;
    }

    @Override
    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        mTokenInvalidListener = listener;
    }

    /**
     * Answers at once with a random token made here, where the SDK fetches the IoT credential from
     * the cloud.
     */
    @Override
    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        if (!IoTCloud.isReachable()) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(
                    IoTCredentialManageError.ERROR_NETWORK, "network unreachable"));
            return;
        }
        UserInfo user = LoginBusiness.getUserInfo();
        if (user == null) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(
                    IoTCredentialManageError.ERROR_NO_SESSION, "no session"));
            return;
        }
        IoTCredentialData data = new IoTCredentialData();
        data.identity = user.userId;
        data.iotToken = UUID.randomUUID().toString();
        listener.onRefreshIoTCredentialSuccess(data);
    }

    /** The cloud stand-in calls this when it refuses a request's IoT token. */
    public void onIoTTokenInvalid() {
        if (mTokenInvalidListener != null) {
            mTokenInvalidListener.onIoTTokenInvalid();
        }
    }
}
