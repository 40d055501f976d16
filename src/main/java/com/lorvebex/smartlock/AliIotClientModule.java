/*
 * Exposes the Alibaba IoT smart-home SDK to React Native JavaScript as the native module
 * "AliIotClient". init runs once per module instance. It starts the SDK, connects the SDK's
 * notification, token-invalid and mobile-channel callbacks to device events emitted to JavaScript,
 * and applies a fixed default country. login, isLogin and refreshIoTCredential call init first;
 * the other methods do not. Each method settles its Promise from an SDK callback, or directly for
 * synchronous queries, and cloud API calls go through IoTAPIClient over HTTPS with "iotAuth",
 * either through the generic postImpl or the dedicated listBindingByAccount parser.
 */
package com.lorvebex.smartlock;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.IoTSmart.Country;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialListener;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManage;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.log.ALog;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.ILogoutCallback;
import com.aliyun.iot.aep.sdk.login.IRefreshSessionCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.iot.aep.sdk.login.data.UserInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds the application object for SDK setup and the React context for emitting events, so the
 * module needs both at construction.
 */
public class AliIotClientModule extends ReactContextBaseJavaModule {

    private final static String TAG = "AliIotClientModule";

    /**
     * Passed to AliIotSDKInitHelper.init and to IoTCredentialManageImpl.getInstance, so init and
     * credential refresh act on the same application object.
     */
    AApplication     mApp;
    /**
     * Used to reach RCTDeviceEventEmitter, through which every SDK push in init is forwarded to
     * JavaScript listeners.
     */
    ReactApplicationContext mReactContext;
    /**
     * Guard for init. It starts false and becomes true on the first call, so later calls made from
     * login, isLogin or refreshIoTCredential return without registering the listeners a second
     * time.
     */
    boolean            mInited;

    public AliIotClientModule(AApplication application,
                             ReactApplicationContext reactContext) {
        super(reactContext);
        mApp = application;
        mReactContext = reactContext;
        mInited = false;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under this exact name, so renaming
        // it breaks every caller on the JS side.
        return "AliIotClient";
    }

    /**
     * Can be called from JavaScript directly or indirectly through other methods. Only the first
     * call per instance does the setup; the flag is set before the setup starts.
     */
    @ReactMethod
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        ALog.i(TAG, "init\n");
        // Starts the SDK for the application before any of the SDK singletons below get listeners
        // attached.
        AliIotSDKInitHelper.init(mApp);

        // Forwards each notification string unchanged as the "onReceiveMessage" event. JavaScript
        // receives the raw text and does any parsing itself.
        DJNotiManager.getInstance().setListener(new DJNotiManager.DJNotiListener() {
            @Override
            public void onReceiveMessage(String message) {
                Log.d("onReceiveMessage: ", message);
            mReactContext
                  .getJSModule(RCTDeviceEventEmitter.class)
                  .emit("onReceiveMessage", message);
            }
        });
        IoTCredentialManage impl = IoTCredentialManageImpl.getInstance(mApp);
        // When the SDK reports the IoT token as invalid, emits "AliiotTokenInvalid" with a null
        // payload. JavaScript only learns that it happened and can react, for example with
        // refreshIoTCredential or a new login.
        impl.setIotTokenInvalidListener(new IoTTokenInvalidListener() {

            @Override
            public void onIoTTokenInvalid() {
                ALog.i(TAG, "onIoTTokenInvalid");
                mReactContext.getJSModule(RCTDeviceEventEmitter.class)
                        .emit("AliiotTokenInvalid", null);
            }
        });
        // shouldHandle returns true for every topic, so onCommand sees all downstream messages.
        // Only three topics become JS events; the rest are only logged.
        MobileChannel.getInstance().registerDownstreamListener(true, new IMobileDownstreamListener() {
            @Override
            public boolean shouldHandle(String topic) {
                return true;
            }

            @Override
            public void onCommand(String topic, String message) {
                ALog.i(TAG, "接收到Topic = " + topic + ", data=" + message);
                // Topics are compared as whole strings, so "/thing/events" is forwarded as
                // "AliiotThingEvents" but "/thing/events/extra" is logged and dropped. The message
                // body is passed on untouched.
                if (topic.equals("/thing/events")) {
                    ALog.i(TAG, "发送到JavaScript Topic");
                    mReactContext.getJSModule(RCTDeviceEventEmitter.class)
                            .emit("AliiotThingEvents", message);
                } else if (topic.equals("/thing/properties")) {
                    mReactContext.getJSModule(RCTDeviceEventEmitter.class)
                            .emit("AliiotThingProperties", message);
                } else if (topic.equals("/thing/status")) {
                    mReactContext.getJSModule(RCTDeviceEventEmitter.class)
                            .emit("AliiotThingStatus", message);
                }
            }
        });
        // Builds the default region from fixed field values. The set callback below is empty, so
        // init neither waits for nor reports whether the country was applied; configRegion is the
        // path that returns that result.
        Country country = new Country();
        country.code = "86";
        country.areaName = "中国大陆";
        country.domainAbbreviation = "CN";
        country.isoCode = "CHN";
        country.pinyin = "ZhongGuoDaLu";
        IoTSmart.setCountry(country, new IoTSmart.ICountrySetCallBack() {
            @Override
            public void onCountrySet(boolean success) {
            }
        });
    }

    /**
     * Runs init, then asks the credential manager for a fresh IoT credential. On success it
     * resolves true and discards the credential data. On failure it rejects with the SDK error
     * code as the promise code string.
     */
    @ReactMethod
    public void refreshIoTCredential(final Promise promise) {
        ALog.i(TAG, "refreshIoTCredential");
        init();

        IoTCredentialManage impl = IoTCredentialManageImpl.getInstance(mApp);
        if (null != impl) {
            impl.asyncRefreshIoTCredential(new IoTCredentialListener() {

                @Override
                public void onRefreshIoTCredentialSuccess(IoTCredentialData ioTCredentialData) {
                    ALog.i(TAG, "refresh IoTCredentailData success");
                    promise.resolve(true);
                }

                @Override
                public void onRefreshIoTCredentialFailed(IoTCredentialManageError error) {
                    // 刷新失败
                    ALog.i(TAG, "refresh IoTCredentailData failed ");
                    if (null != error) {
                        ALog.i(TAG, "error code is:" + error.errorCode);
                    }

                    // Every error code rejects the promise with that code, -1 and any other code
                    // outside 0 through 6 included. This line reads errorCode without the null
                    // check done just above.
                    if (error.errorCode == 0
                            || error.errorCode == 1
                            || error.errorCode == 2
                            || error.errorCode == 3
                            || error.errorCode == 4
                            || error.errorCode == 5
                            || error.errorCode == 6) {
                        promise.reject(String.valueOf(error.errorCode), error.toString());

                    } else {
                        promise.reject(String.valueOf(error.errorCode), error.toString());
                    }
                }
            });
        }
    }

    /**
     * Logs in with an auth code obtained outside this module. On success it does not resolve true;
     * it calls getUserInfo with the same promise, so JavaScript receives the user map, or null if
     * the SDK has no user info yet.
     */
    @ReactMethod
    public void login(final String authCode, final Promise promise) {
        ALog.i(TAG, "login\n");
        init();

        LoginBusiness.authCodeLogin(authCode, new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                ALog.i(TAG, "login success\n");
                getUserInfo(promise);
            }

            @Override
            public void onLoginFailed(int errorCode, String errorMessage) {
                ALog.i(TAG, "login fail. message : " + errorMessage + "\n");
                // The SDK error code becomes the string reject code, e.g. 10 becomes "10", with
                // the SDK message as text.
                promise.reject(String.valueOf(errorCode), errorMessage);
            }
        });
    }

    /**
     * Does not call init, so it relies on an earlier call to one of the methods that do. It
     * resolves true or rejects with the SDK code and message.
     */
    @ReactMethod
    public void logout(final Promise promise) {
        LoginBusiness.logout(new ILogoutCallback() {
            @Override
            public void onLogoutSuccess() {
                ALog.i(TAG, "logout success\n");
                promise.resolve(true);
            }
            @Override
            public void onLogoutFailed(int code, String message) {
                ALog.i(TAG, "logout fail. message : " + message + "\n");
                promise.reject(String.valueOf(code), message);
            }
        });
    }

    /**
     * Runs init first so the login state is read from an initialized SDK, then resolves a plain
     * boolean synchronously.
     */
    @ReactMethod
    public void isLogin(final Promise promise) {
        ALog.i(TAG, "isLogin\n");
        init();

        boolean isLogin = LoginBusiness.isLogin();
        if ( isLogin ) {
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Passes forceRefresh straight to the SDK. Both outcomes resolve, true on success and false on
     * failure, so callers must check the value rather than catch an error.
     */
    @ReactMethod
    public void refreshSession(Boolean forceRefresh, final Promise promise) {
        LoginBusiness.refreshSession(
                forceRefresh,
                new IRefreshSessionCallback() {
                    @Override
                    public void onRefreshSuccess() {
                        promise.resolve(true);
                    }

                    @Override
                    public void onRefreshFailed() {
                        promise.resolve(false);
                    }
                });
    }

    /**
     * Reads the cached user synchronously and resolves a map of seven string fields copied as-is.
     * When the SDK returns no user it resolves null rather than rejecting, which login's success
     * path passes on.
     */
    @ReactMethod
    public void getUserInfo(final Promise promise) {
        UserInfo userInfo = LoginBusiness.getUserInfo();
        if (userInfo != null) {
            ALog.i(TAG, " getUserInfo result. mobileLocationCode : " + userInfo.mobileLocationCode
                    + " openId : " + userInfo.openId
                    + " userId : " + userInfo.userId);
            WritableMap res = Arguments.createMap();
            res.putString("mobileLocationCode", userInfo.mobileLocationCode);
            res.putString("openId", userInfo.openId);
            res.putString("userAvatarUrl", userInfo.userAvatarUrl);
            res.putString("userEmail", userInfo.userEmail);
            res.putString("userId", userInfo.userId);
            res.putString("userNick", userInfo.userNick);
            res.putString("userPhone", userInfo.userPhone);
            promise.resolve(res);

        } else {
            promise.resolve(null);
        }
    }

    /**
     * Queries device event history through postImpl at a fixed path and API version. start and end
     * arrive as strings and are parsed to long here, e.g. "1000" becomes 1000L. A null or
     * non-numeric string throws NumberFormatException before any request is built, and the promise
     * is never settled by this method.
     */
    @ReactMethod
    public void getEventTimeline(String iotId, String identifier, String eventType,
                                 String start, String end, int limit, String order, final Promise promise) {
        Map<String, Object> params = new HashMap<>();
        params.put("iotId", iotId);
        params.put("identifier", identifier);
        params.put("eventType", eventType);
        params.put("start", Long.parseLong(start));
        params.put("end", Long.parseLong(end));
        params.put("limit", limit);
        params.put("order", order);

        postImpl("/living/device/event/timeline/get", "1.0.0", params, promise);
    }

    /**
     * Generic cloud call. toHashMap turns the JS object, including nested maps and arrays, into
     * plain Java collections that the request builder can take as params.
     */
    @ReactMethod
    public void post(String path, String version, ReadableMap reqParams, final Promise promise) {
        Map<String, Object> params = reqParams.toHashMap();
        postImpl(path, version, params, promise);
    }

    @ReactMethod
    public void postString(String path, String version, String reqParamsStr, final Promise promise) {
        // fastjson's JSONObject implements Map<String, Object>, so it serves as the params directly.
        // A null or empty input string yields null params.
        Map<String, Object> params = JSONObject.parseObject(reqParamsStr);
        postImpl(path, version, params, promise);
    }

    /**
     * Shared request path for getEventTimeline, post and postString. A new client is obtained from
     * the factory on every call, and the outcome reaches JavaScript only through the callback.
     */
    private void postImpl(String path, String version, Map<String, Object> params, final Promise promise) {

        IoTRequest request = new IoTRequestBuilder()
                .setPath(path)
                .setScheme(Scheme.HTTPS)
                .setApiVersion(version)
                .setAuthType("iotAuth")
                .setParams(params)
                .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(request, new IoTCallback(){

            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ALog.i(TAG, "IoTAPIClient send fail. err:" + e);
                // Transport failures reject with the exception itself, so JavaScript gets the
                // exception message and no numeric code.
                promise.reject(e);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                int code = response.getCode();
                ALog.i(TAG, "IoTAPIClient response. code:" + response.getCode() + " data:" + response.getData());

                // Only code 200 counts as success. The data object is turned into a string with
                // toString, so JavaScript receives text to parse and not a structured map; missing
                // data resolves null.
                if ( code == 200 ) {
                    Object responseData = response.getData();
                    if ( responseData == null ) {
                        promise.resolve(null);
                    } else {
                        promise.resolve(responseData.toString());
                    }
                } else {
                    // 错误日志
                    WritableMap errDetail = Arguments.createMap();
                    errDetail.putInt("code", code);
                    errDetail.putString("message", response.getMessage());
                    errDetail.putString("localizedMsg", response.getLocalizedMsg());
                    ALog.i(TAG, "IoTAPIClient response. errDetail:" + errDetail);

                    // Concatenating with an empty string turns the numeric code into the reject
                    // code, e.g. 401 becomes "401".
                    promise.reject("" + code, response.getLocalizedMsg());
                }
            }
        });
    }

    /**
     * Lists the devices bound to the current account, one page per call, at a fixed path and API
     * version 1.0.2. Unlike postImpl it parses the response into structured JS objects. It uses
     * its own reject codes: -1 transport failure, -2 non-200 response, -3 null data, -4 data of
     * another type, -5 parse error.
     */
    @ReactMethod
    public void listBindingByAccount(int pageNo, int pageSize, final Promise promise) {

        Map<String,Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        IoTRequest ioTRequest =
                new IoTRequestBuilder()
                        .setPath("/uc/listBindingByAccount")
                        .setScheme(Scheme.HTTPS)
                        .setApiVersion("1.0.2")
                        .setAuthType("iotAuth")
                        .setParams(params)
                        .build();
        IoTAPIClient ioTAPIClient = new IoTAPIClientFactory().getClient();
        ioTAPIClient.send(ioTRequest, new IoTCallback(){

            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                // Transport failure is reported with code "-1" and the exception as the cause.
                promise.reject(String.valueOf(-1), e);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                int code = ioTResponse.getCode();
                String msg = ioTResponse.getLocalizedMsg();
                if(code == 200){
                    Object object = ioTResponse.getData();
                    if(null == object){
                        // A 200 response without a data object is still treated as a failure, code
                        // "-3".
                        promise.reject(String.valueOf(-3), "response data is null");
                        return;
                    }
                    // Only an org.json JSONObject is parsed. Any other type, such as a string or a
                    // fastjson object, falls through to the "-4" rejection.
                    if(object instanceof org.json.JSONObject){
                        try {
                            // getJSONArray throws when "data" is missing or not an array. The
                            // catch below turns that, and any getter failure inside the loop, into
                            // code "-5", so a single malformed entry rejects the whole page.
                            JSONArray jsonArray = ((org.json.JSONObject) object).getJSONArray("data");
                            WritableArray result = Arguments.createArray();
                            for(int i = 0; i < jsonArray.length(); i++){
                                org.json.JSONObject jObject = jsonArray.getJSONObject(i);
                                WritableMap map = Arguments.createMap();

                                // Each key is copied only when present, so an absent field is
                                // absent from the JS map instead of being set to null.
                                if(jObject.has("identityId")){
                                    map.putString("identityId", jObject.getString("identityId"));
                                }

                                if(jObject.has("iotId")){
                                    map.putString("iotId", jObject.getString("iotId"));
                                }

                                if(jObject.has("deviceName")){
                                    map.putString("deviceName", jObject.getString("deviceName"));
                                }

                                if(jObject.has("productKey")){
                                    map.putString("productKey", jObject.getString("productKey"));
                                }

                                if(jObject.has("productName")){
                                    map.putString("productName", jObject.getString("productName"));
                                }

                                if(jObject.has("productImage")){
                                    map.putString("productImage", jObject.getString("productImage"));
                                }

                                if(jObject.has("productModel")){
                                    map.putString("productModel", jObject.getString("productModel"));
                                }

                                if(jObject.has("categoryImage")){
                                    map.putString("categoryImage", jObject.getString("categoryImage"));
                                }

                                if(jObject.has("nickName")){
                                    map.putString("nickName", jObject.getString("nickName"));
                                }

                                if(jObject.has("netType")){
                                    map.putString("netType", jObject.getString("netType"));
                                }

                                if(jObject.has("thingType")){
                                    map.putString("thingType", jObject.getString("thingType"));
                                }

                                if(jObject.has("status")){
                                    // status and owned are read as ints. A value the getter cannot
                                    // convert throws and ends in the "-5" rejection.
                                    map.putInt("status", jObject.getInt("status"));
                                }

                                if(jObject.has("owned")){
                                    map.putInt("owned", jObject.getInt("owned"));
                                }

                                if(jObject.has("nodeType")){
                                    map.putString("nodeType", jObject.getString("nodeType"));
                                }

                                if(jObject.has("identityAlias")){
                                    map.putString("identityAlias", jObject.getString("identityAlias"));
                                }

                                if(jObject.has("subDevice")){
                                    map.putBoolean("subDevice", jObject.getBoolean("subDevice"));
                                }

                                if(jObject.has("gmtModified")){
                                    // WritableMap has no long setter and putInt would truncate, so
                                    // the value is read as a long and passed as its decimal
                                    // string, e.g. 1234567890123 becomes "1234567890123".
                                    map.putString("gmtModified", String.valueOf(jObject.getLong("gmtModified")));
                                }

                                // One map is added per entry, in server order, so an empty "data"
                                // array resolves an empty JS array.
                                result.pushMap(map);
                            }
                            promise.resolve(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            promise.reject(String.valueOf(-5), e);
                        }
                    }else {
                        promise.reject(String.valueOf(-4), "response data is not json");
                    }
                }
                else {
                    // The reject message here is the numeric response code as text, e.g. a 500
                    // response rejects with code "-2" and message "500".
                    promise.reject(String.valueOf(-2), String.valueOf(code));
                }
            }
        });
    }

    /**
     * Fetches the SDK's country list and resolves an array of maps with five string fields, in SDK
     * order. These are the same keys configRegion reads, so an entry can be passed back unchanged.
     */
    @ReactMethod
    public void getRegionList(final Promise promise) {
        IoTSmart.getCountryList(new IoTSmart.ICountryListGetCallBack() {
            @Override
            public void onSucess(List<Country> list) {
                WritableArray array = Arguments.createArray();
                for ( int i = 0; i < list.size(); i++ ) {
                    Country cur = list.get(i);
                    WritableMap country = Arguments.createMap();
                    country.putString("areaName", cur.areaName );
                    country.putString("code", cur.code );
                    country.putString("domainAbbreviation", cur.domainAbbreviation );
                    country.putString("isoCode", cur.isoCode );
                    country.putString("pinyin", cur.pinyin );

                    array.pushMap(country);
                }
                promise.resolve(array);
            }

            // On failure the promise rejects with the SDK's error code and message.
            @Override
            public void onFail(String s, int code, String message) {
                promise.reject(String.valueOf(code), message);
            }
        });
    }

    /**
     * Uses the same list fetch as getRegionList but resolves only one entry, shaped like a
     * getRegionList element.
     */
    @ReactMethod
    public void getChinaRegion(final Promise promise) {
        IoTSmart.getCountryList(new IoTSmart.ICountryListGetCallBack() {
            @Override
            public void onSucess(List<Country> list) {
                for ( int i = 0; i < list.size(); i++ ) {
                    Country cur = list.get(i);

                    // The promise resolves with the entry that matches this exact area name, or
                    // with null if nothing matches; onFail rejects it. An entry with a null
                    // areaName throws here.
                    if (cur.areaName.equals("中国大陆")) {
                        WritableMap country = Arguments.createMap();
                        country.putString("areaName", cur.areaName );
                        country.putString("code", cur.code );
                        country.putString("domainAbbreviation", cur.domainAbbreviation );
                        country.putString("isoCode", cur.isoCode );
                        country.putString("pinyin", cur.pinyin );

                        promise.resolve(country);

                        // Returning here stops the loop at the first match and skips the null
                        // resolve after it, so the promise is settled exactly once.
                        return;
                    }


                }
                promise.resolve(null);
            }

            @Override
            public void onFail(String s, int code, String message) {
                promise.reject(String.valueOf(code), message);
            }
        });
    }

    /**
     * Rebuilds a Country from the five keys produced by getRegionList or getChinaRegion and hands
     * it to the SDK. Unlike the fixed country set in init, the set result reaches JavaScript.
     */
    @ReactMethod
    public void configRegion(ReadableMap region, final Promise promise) {
        Log.d(TAG, "configRegion: country" + region);
        Country country = new Country();
        country.code = region.getString("code");
        country.areaName = region.getString("areaName");
        country.domainAbbreviation = region.getString("domainAbbreviation");
        country.isoCode = region.getString("isoCode");
        country.pinyin = region.getString("pinyin");

        IoTSmart.setCountry(country, new IoTSmart.ICountrySetCallBack() {
            @Override
            public void onCountrySet(boolean success) {
                // The promise resolves with the SDK's set result rather than rejecting when it is
                // false.
                promise.resolve( success );
            }
        });
    }

    @ReactMethod
    public void getRegionId(final Promise promise) {
        // Resolves synchronously with whatever short region id the SDK currently reports, which
        // follows the country last set by init or configRegion.
        promise.resolve( IoTSmart.getShortRegionId() );
    }
}
