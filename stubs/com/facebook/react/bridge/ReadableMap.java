// Stand-in for React Native's bridge (stubs/): a map that JavaScript hands in.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    /** Throws on a missing key or a value that is not a string. */
    String getString(String name);

    HashMap<String, Object> toHashMap();
}
