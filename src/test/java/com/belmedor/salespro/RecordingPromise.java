/*
 * Implements Promise by storing the latest resolve or reject in public fields that tests read
 * directly. The Throwable overload is kept as its toString text. toString checks code first, so a
 * promise that was both resolved and rejected prints as rejected.
 */
package com.belmedor.salespro;

import com.facebook.react.bridge.Promise;

/** Keeps what a module settles its promise with, as JavaScript would receive it. */
public class RecordingPromise implements Promise {

    public Object value;
    public String code;
    public String message;
    public boolean settled;

    @Override
    public void resolve(Object value) {
        this.value = value;
        settled = true;
    }

    @Override
    public void reject(String code, String message) {
        this.code = code;
        this.message = message;
        settled = true;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable.toString());
    }

    @Override
    public String toString() {
        return code != null ? "rejected " + code + ": " + message : settled ? "resolved " + value : "not settled";
    }
}
