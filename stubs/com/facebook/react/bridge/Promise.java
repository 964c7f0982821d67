/* Stand-in for React Native's bridge, which can't run here (native code, not served): only the members this project calls. */
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);
}
