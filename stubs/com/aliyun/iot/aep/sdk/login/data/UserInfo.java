// Stand-in for the Ali IoT SDK (stubs/): the signed-in user.
package com.aliyun.iot.aep.sdk.login.data;

public class UserInfo {
    public String mobileLocationCode;
    public String openId;
    public String userAvatarUrl;
    public String userEmail;
    public String userId;
    public String userNick;
    public String userPhone;
}
