// Stand-in for React Native's bridge (stubs/): a native module as the host knows it.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
