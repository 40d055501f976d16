// Stand-in for React Native's bridge (stubs/): an ArrayList-backed bridge array.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class JavaOnlyArray implements WritableArray {
    private final ArrayList<Object> mList = new ArrayList<>();

    @Override
    public void pushMap(ReadableMap map) {
        // Stores a HashMap copy, whereas React Native stores the map itself.
        mList.add(map.toHashMap());
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(mList);
    }

    @Override
    public String toString() {
        return mList.toString();
    }
}
