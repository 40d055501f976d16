// Stand-in for React Native's bridge (stubs/): the app's context, holding the JavaScript-side
// modules that the host puts in.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public <T> void setJSModule(Class<T> type, T module) {
        mJSModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        return type.cast(mJSModules.get(type));
    }
}
