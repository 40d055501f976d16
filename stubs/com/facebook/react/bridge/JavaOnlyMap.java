// Stand-in for React Native's bridge (stubs/): a HashMap-backed bridge map.
package com.facebook.react.bridge;

import java.util.HashMap;

public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    @Override
    public String getString(String name) {
        // A missing key throws IllegalArgumentException here, whereas React Native's JavaOnlyMap
        // returns null.
        if (!mMap.containsKey(name)) {
            throw new IllegalArgumentException("No such key: " + name);
        }
        return (String) mMap.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mMap);
    }

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
