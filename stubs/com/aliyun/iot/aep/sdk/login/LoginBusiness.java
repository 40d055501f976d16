// Stand-in for the Ali IoT SDK (stubs/): sign-in against an in-memory account service, no network.
// A non-empty auth code opens a session for a user made from that code.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.login.data.UserInfo;

public class LoginBusiness {
    public static final int ERROR_INVALID_AUTH_CODE = 10002;
    public static final int ERROR_NO_SESSION = 10003;

    private static UserInfo sUser;

    public static void authCodeLogin(String authCode, ILoginCallback callback) {
        if (authCode == null || authCode.isEmpty()) {
            callback.onLoginFailed(ERROR_INVALID_AUTH_CODE, "invalid auth code");
            return;
        }
        UserInfo user = new UserInfo();
        user.userId = "uid-" + authCode;
        user.openId = "oid-" + authCode;
        sUser = user;
        callback.onLoginSuccess();
    }

    public static void logout(ILogoutCallback callback) {
        if (sUser == null) {
            callback.onLogoutFailed(ERROR_NO_SESSION, "no session");
            return;
        }
        sUser = null;
        callback.onLogoutSuccess();
    }

    public static boolean isLogin() {
        return sUser != null;
    }

    public static void refreshSession(boolean forceRefresh, IRefreshSessionCallback callback) {
        if (isLogin()) {
            callback.onRefreshSuccess();
        } else {
            callback.onRefreshFailed();
        }
    }

    public static UserInfo getUserInfo() {
        return sUser;
    }
}
