/*
 * Registers the native module with React Native: the package keeps the SDK's application object
 * and passes it, with the React context, to the AliIotClientModule it builds.
 */
package com.lorvebex.smartlock;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/** The start: React Native makes the AliIotClient module through this package. */
public class AliIotClientPackage implements ReactPackage {

    AApplication mApp;

    public AliIotClientPackage(AApplication application) {
        mApp = application;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Returns a one-element list holding a new module on each call, so callers may take it at
        // index 0.
        return Collections.singletonList(new AliIotClientModule(mApp, reactContext));
    }
}
