package com.lorvebex.smartlock;

import static com.lorvebex.smartlock.RecordingPromise.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.IoTSmart;
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageError;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AliIotClientModuleTest {

    /**
     * Gateway path of the device-binding list, answered by the two listBindingByAccount tests.
     */
    private static final String BINDINGS = "/uc/listBindingByAccount";

    /**
     * Events in the order they were emitted, each as name:data; an event without data shows as
     * name:null.
     */
    private final List<String> mEvents = new ArrayList<>();
    private NativeModule mNativeModule;
    private AliIotClientModule mModule;

    @Before
    public void setUp() {
        AApplication app = (AApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.setJSModule(RCTDeviceEventEmitter.class, (name, data) -> mEvents.add(name + ":" + data));
        // The package returns a one-element list, so index 0 is the client module.
        mNativeModule = new AliIotClientPackage(app).createNativeModules(context).get(0);
        mModule = (AliIotClientModule) mNativeModule;
    }

    @After
    public void tearDown() {
        // Logs out with a throwaway promise so the next test starts signed out.
        mModule.logout(new RecordingPromise());
        // Drops every answer and makes the cloud reachable again, which undoes setReachable(false)
        // from the unreachable-cloud test.
        IoTCloud.clear();
    }

    /**
     * Builds a region map with the same keys as IoTSmart.Country; the stub matches regions by
     * isoCode alone, so pinyin is left empty.
     */
    private static WritableMap region(String areaName, String code, String abbreviation, String isoCode) {
        WritableMap region = Arguments.createMap();
        region.putString("areaName", areaName);
        region.putString("code", code);
        region.putString("domainAbbreviation", abbreviation);
        region.putString("isoCode", isoCode);
        region.putString("pinyin", "");
        return region;
    }

    /**
     * Signs in with the fixed code code-7 and checks that the promise resolved with a map, so
     * later steps in the test have a session.
     */
    private void login() {
        assertTrue(call(p -> mModule.login("code-7", p)).mValue instanceof ReadableMap);
    }

    @Test
    public void packageGivesModuleAndInitSetsChinaRegion() {
        assertEquals("AliIotClient", mNativeModule.getName());
        // Choosing 新加坡 first means the later CN reading shows that init itself switches the region
        // to mainland China. Without this step, CN could be left over from an earlier test.
        mModule.configRegion(region("新加坡", "65", "SG", "SGP"), new RecordingPromise());
        mModule.init();
        assertEquals("CN", call(mModule::getRegionId).mValue);
    }

    @Test
    public void loginResolvesUserInfoMadeFromCode() {
        // Both ids the login resolves with must contain the auth code it was given.
        ReadableMap user = (ReadableMap) call(p -> mModule.login("code-7", p)).mValue;
        assertTrue(user.getString("userId").contains("code-7"));
        assertTrue(user.getString("openId").contains("code-7"));
    }

    @Test
    public void sessionIsLoginUserInfoRefreshAndLogout() {
        assertEquals(false, call(mModule::isLogin).mValue);
        login();
        assertEquals(true, call(mModule::isLogin).mValue);
        assertTrue(((ReadableMap) call(mModule::getUserInfo).mValue).getString("userId").contains("code-7"));
        assertEquals(true, call(p -> mModule.refreshSession(true, p)).mValue);
        assertEquals(true, call(mModule::logout).mValue);
        assertEquals(false, call(mModule::isLogin).mValue);
        // After logout getUserInfo still settles, resolving with null rather than rejecting.
        RecordingPromise userInfo = call(mModule::getUserInfo);
        assertTrue(userInfo.mSettled);
        assertNull(userInfo.mValue);
        // Once signed out, refreshSession resolves false.
        assertEquals(false, call(p -> mModule.refreshSession(false, p)).mValue);
    }

    @Test
    public void refreshIoTCredentialResolvesTrueInSession() {
        login();
        assertEquals(true, call(mModule::refreshIoTCredential).mValue);
    }

    @Test
    public void postAndPostStringResolveWithDataComputedFromParams() {
        login();
        // Answers by summing params a and b, so the resolved data shows the params reached the
        // cloud: 2+3 gives {"sum":5} from the map sent by post, and 4+5 gives {"sum":9} from the
        // JSON text sent by postString. In both cases the promise resolves with the reply's data
        // as JSON text.
        IoTCloud.answer("/calc/sum", request -> {
            Map<String, Object> params = request.getParams();
            int sum = ((Number) params.get("a")).intValue() + ((Number) params.get("b")).intValue();
            return "{\"code\":200,\"data\":{\"sum\":" + sum + "}}";
        });
        WritableMap params = Arguments.createMap();
        params.putInt("a", 2);
        params.putInt("b", 3);
        assertEquals("{\"sum\":5}", call(p -> mModule.post("/calc/sum", "1.0.0", params, p)).mValue);
        assertEquals("{\"sum\":9}",
                call(p -> mModule.postString("/calc/sum", "1.0.0", "{\"a\":4,\"b\":5}", p)).mValue);
    }

    @Test
    public void getEventTimelineSendsStartAndEndAsLongs() {
        login();
        // A one-slot array lets the answer lambda hand the sent request back out.
        IoTRequest[] sent = new IoTRequest[1];
        IoTCloud.answer("/living/device/event/timeline/get", request -> {
            sent[0] = request;
            return "{\"code\":200,\"data\":[{\"eventCode\":\"unlock\"}]}";
        });
        RecordingPromise promise = call(p -> mModule.getEventTimeline("iot-1", "unlock", "info",
                "1700000000000", "1700000999000", 20, "desc", p));
        assertEquals("[{\"eventCode\":\"unlock\"}]", promise.mValue);
        // The start and end strings must arrive in the params as Long: "1700000000000" becomes
        // 1700000000000L. assertEquals compares boxed values, so an Integer or a String here would
        // fail.
        assertEquals(1700000000000L, sent[0].getParams().get("start"));
        assertEquals(1700000999000L, sent[0].getParams().get("end"));
    }

    @Test
    public void listBindingByAccountKeepsEachFieldsType() {
        login();
        // Two devices: the first has every field, and the second lacks nickName and gmtModified.
        IoTCloud.answer(BINDINGS, request -> "{\"code\":200,\"data\":{\"data\":["
                + "{\"iotId\":\"iot-1\",\"nickName\":\"Front door\",\"status\":1,\"owned\":1,"
                + "\"subDevice\":false,\"gmtModified\":1700000000123},"
                + "{\"iotId\":\"iot-2\",\"status\":3,\"owned\":0,\"subDevice\":true}]}}");
        List<Object> devices = ((WritableArray) call(p -> mModule.listBindingByAccount(1, 20, p)).mValue)
                .toArrayList();
        assertEquals(2, devices.size());
        Map<?, ?> first = (Map<?, ?>) devices.get(0);
        Map<?, ?> second = (Map<?, ?>) devices.get(1);
        assertEquals("Front door", first.get("nickName"));
        // Small numbers and booleans keep their types, while gmtModified (1700000000123, beyond
        // int range) is expected back as a String. A field absent from the reply stays absent, not
        // null.
        assertEquals(1, first.get("status"));
        assertEquals(1, first.get("owned"));
        assertEquals(false, first.get("subDevice"));
        assertEquals("1700000000123", first.get("gmtModified"));
        assertEquals("iot-2", second.get("iotId"));
        assertEquals(true, second.get("subDevice"));
        assertFalse(second.containsKey("gmtModified"));
    }

    @Test
    public void regionListHoldsEveryRegionAndChinaRegionIsMainland() {
        // The expected order is built from the stub's own list, and the stub calls back before
        // getCountryList returns, so expected is full by the comparison.
        List<String> expected = new ArrayList<>();
        IoTSmart.getCountryList(new IoTSmart.ICountryListGetCallBack() {
            @Override
            public void onSucess(List<IoTSmart.Country> list) {
                for (IoTSmart.Country country : list) {
                    expected.add(country.isoCode);
                }
            }

            @Override
            public void onFail(String api, int code, String message) {
            }
        });
        List<String> regions = new ArrayList<>();
        for (Object region : ((WritableArray) call(mModule::getRegionList).mValue).toArrayList()) {
            regions.add((String) ((Map<?, ?>) region).get("isoCode"));
        }
        assertEquals(expected, regions);
        ReadableMap china = (ReadableMap) call(mModule::getChinaRegion).mValue;
        assertEquals("中国大陆", china.getString("areaName"));
        assertEquals("CHN", china.getString("isoCode"));
    }

    @Test
    public void configRegionResolvesTrueAndRegionIdFollows() {
        mModule.init();
        // Resolves true because SGP is in the stub list, and the region id then reads SG, that
        // entry's domainAbbreviation.
        assertEquals(true, call(p -> mModule.configRegion(region("新加坡", "65", "SG", "SGP"), p)).mValue);
        assertEquals("SG", call(mModule::getRegionId).mValue);
    }

    @Test
    public void channelTopicsAndPushMessagesBecomeEvents() {
        mModule.init();
        call(mModule::isLogin);
        // Each of the three thing topics maps to its own event, a topic outside them emits
        // nothing, and a push message through DJNotiManager becomes onReceiveMessage. All of this
        // shows in emit order.
        MobileChannel.getInstance().onDownstream("/thing/events", "e");
        MobileChannel.getInstance().onDownstream("/thing/properties", "p");
        MobileChannel.getInstance().onDownstream("/thing/status", "s");
        MobileChannel.getInstance().onDownstream("/thing/other", "o");
        DJNotiManager.getInstance().onReceiveMessage("hello");
        assertEquals(Arrays.asList("AliiotThingEvents:e", "AliiotThingProperties:p", "AliiotThingStatus:s",
                "onReceiveMessage:hello"), mEvents);
    }

    @Test
    public void loginWithEmptyCodeRejects() {
        // An empty auth code rejects with LoginBusiness's invalid-code error, as text, and leaves
        // the user signed out.
        RecordingPromise promise = call(p -> mModule.login("", p));
        assertEquals(String.valueOf(LoginBusiness.ERROR_INVALID_AUTH_CODE), promise.mCode);
        assertEquals(false, call(mModule::isLogin).mValue);
    }

    @Test
    public void refreshIoTCredentialWithoutSessionRejectsWithErrorCode() {
        RecordingPromise promise = call(mModule::refreshIoTCredential);
        assertEquals(String.valueOf(IoTCredentialManageError.ERROR_NO_SESSION), promise.mCode);
    }

    @Test
    public void postRejectsNonOkReplyWithCodeAndFailedSendWithItsException() {
        login();
        // A reply whose code is not 200 rejects with that code as text (460) and with
        // localizedMsg, not message.
        IoTCloud.answer("/calc/sum", request -> "{\"code\":460,\"message\":\"bad\",\"localizedMsg\":\"参数错误\"}");
        RecordingPromise promise = call(p -> mModule.post("/calc/sum", "1.0.0", Arguments.createMap(), p));
        assertEquals("460", promise.mCode);
        assertEquals("参数错误", promise.mMessage);
        // When the send itself throws, the promise is rejected with that same exception object,
        // checked by identity with assertSame.
        IllegalStateException failure = new IllegalStateException("gateway down");
        IoTCloud.answer("/calc/sum", request -> {
            throw failure;
        });
        assertSame(failure, call(p -> mModule.post("/calc/sum", "1.0.0", Arguments.createMap(), p)).mError);
    }

    @Test
    public void iotAuthCallWithoutSessionRejects401AndEmitsTokenInvalid() {
        mModule.init();
        // Without a session the stub gateway answers 401 to the iotAuth request and fires the
        // token-invalid listener. That shows up as exactly one AliiotTokenInvalid event with no
        // data.
        assertEquals("401", call(p -> mModule.postString("/calc/sum", "1.0.0", "{}", p)).mCode);
        assertEquals(Arrays.asList("AliiotTokenInvalid:null"), mEvents);
    }

    @Test
    public void listBindingByAccountRejectsEachBadReply() {
        login();
        // Each reply is paired with the code it must be rejected with: -2 for a non-200 code, -3
        // for no data, -4 for data that is not an object, and -5 for an object without the inner
        // data list.
        String[][] cases = {
                {"{\"code\":500}", "-2"},
                {"{\"code\":200}", "-3"},
                {"{\"code\":200,\"data\":[]}", "-4"},
                {"{\"code\":200,\"data\":{\"total\":0}}", "-5"},
        };
        for (String[] replyAndCode : cases) {
            IoTCloud.answer(BINDINGS, request -> replyAndCode[0]);
            // The reply is passed as the assertion message, so a failure names the case.
            assertEquals(replyAndCode[0], replyAndCode[1], call(p -> mModule.listBindingByAccount(1, 20, p)).mCode);
        }
    }

    @Test
    public void getEventTimelineWithNonNumericStartThrowsBeforeSending() {
        login();
        boolean[] sent = {false};
        IoTCloud.answer("/living/device/event/timeline/get", request -> {
            sent[0] = true;
            return "{\"code\":200}";
        });
        // The non-numeric start is parsed before sending, so NumberFormatException escapes the
        // call itself instead of rejecting the promise, and the answer is never reached.
        assertThrows(NumberFormatException.class, () -> mModule.getEventTimeline("iot-1", "unlock", "info",
                "yesterday", "1700000999000", 20, "desc", new RecordingPromise()));
        assertFalse(sent[0]);
    }

    @Test
    public void credentialAndRegionCallsRejectWhenTheCloudIsUnreachable() {
        login();
        IoTCloud.setReachable(false);
        assertEquals(String.valueOf(IoTCredentialManageError.ERROR_NETWORK), call(mModule::refreshIoTCredential).mCode);
        assertEquals("-1", call(mModule::getRegionList).mCode);
        assertEquals("-1", call(mModule::getChinaRegion).mCode);
    }

    @Test
    public void chinaRegionResolvesNullWhenTheListLacksIt() {
        // Takes mainland China out of the shared static list and restores it in finally, so a
        // failed assertion does not leave other tests without it. The promise must still settle,
        // with null.
        IoTSmart.Country china = IoTSmart.COUNTRIES.remove(0);
        try {
            RecordingPromise promise = call(mModule::getChinaRegion);
            assertTrue(promise.mSettled);
            assertNull(promise.mValue);
        } finally {
            IoTSmart.COUNTRIES.add(0, china);
        }
    }

    @Test
    public void configRegionOutsideListResolvesFalseAndRegionStays() {
        mModule.init();
        // 火星 (MAR) is not in the list, so the promise resolves false and the region id stays at
        // the CN that init set.
        assertEquals(false, call(p -> mModule.configRegion(region("火星", "0", "MA", "MAR"), p)).mValue);
        assertEquals("CN", call(mModule::getRegionId).mValue);
    }
}
