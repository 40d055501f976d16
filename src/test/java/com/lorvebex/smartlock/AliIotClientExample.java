/*
 * Walks one session through the module in the order an app would use it: init, sign-in, user info,
 * region list and choice, then logout. Each promise's outcome and each emitted event is printed,
 * and nothing is asserted, so the output is for a person to read.
 */
package com.lorvebex.smartlock;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.Consumer;

/**
 * Does React Native's part and no more: starts the package in the application that Robolectric
 * made and calls the module as JavaScript would. Run it with: mvn -q test -Dtest=AliIotClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class AliIotClientExample {

    /**
     * Runs one bridge call and prints how its promise settled; a call that never settles prints
     * pending.
     */
    private static RecordingPromise print(String method, Consumer<Promise> call) {
        RecordingPromise promise = RecordingPromise.call(call);
        System.out.println(method + ": " + promise);
        return promise;
    }

    @Test
    public void run() {
        AApplication app = (AApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Events the module emits are printed as "event name: data" instead of reaching
        // JavaScript.
        context.setJSModule(RCTDeviceEventEmitter.class,
                (name, data) -> System.out.println("event " + name + ": " + data));
        // Finds the module by its JavaScript name rather than by position, so it is still found if
        // the package returns more modules.
        AliIotClientModule aliIotClient = (AliIotClientModule) new AliIotClientPackage(app)
                .createNativeModules(context).stream()
                .filter(module -> module.getName().equals("AliIotClient")).findFirst().get();

        aliIotClient.init();
        print("isLogin", aliIotClient::isLogin);
        print("login", p -> aliIotClient.login("example-auth-code", p));
        print("getUserInfo", aliIotClient::getUserInfo);
        RecordingPromise regions = print("getRegionList", aliIotClient::getRegionList);
        WritableMap region = Arguments.createMap();
        // Takes the second entry (index 1) of the region list and copies its fields into a fresh
        // map, because configRegion takes a map. Each value is cast to String, so a non-string
        // field would throw here. With the stub list this entry is 新加坡, code SGP.
        Map<?, ?> second = (Map<?, ?>) ((WritableArray) regions.mValue).toArrayList().get(1);
        second.forEach((key, value) -> region.putString((String) key, (String) value));
        print("configRegion " + second.get("areaName"), p -> aliIotClient.configRegion(region, p));
        print("getRegionId", aliIotClient::getRegionId);
        // Logging out last closes the session opened by login.
        print("logout", aliIotClient::logout);
    }
}
