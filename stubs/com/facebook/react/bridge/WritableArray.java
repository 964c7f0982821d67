/* Stand-in for React Native's bridge, which can't run here (native code, not served): only the members this project calls. */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Keeps the pushed strings in order; the host reads them back with size() and getString(int). */
public class WritableArray {

    private final List<String> mStrings = new ArrayList<>();

    public void pushString(String value) {
        mStrings.add(value);
    }

    public int size() {
        return mStrings.size();
    }

    public String getString(int index) {
        return mStrings.get(index);
    }

    @Override
    public String toString() {
        return mStrings.toString();
    }
}
