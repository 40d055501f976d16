// Stand-in for React Native's bridge (stubs/): makes the maps and arrays that cross the bridge.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        // Gives a Java-only map, unlike React Native, which gives a WritableNativeMap.
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
