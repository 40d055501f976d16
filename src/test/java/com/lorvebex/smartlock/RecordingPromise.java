package com.lorvebex.smartlock;

import com.facebook.react.bridge.Promise;

import java.util.function.Consumer;

/** Keeps what a bridge method settled its promise with, as JavaScript would see it. */
class RecordingPromise implements Promise {

    boolean mSettled;
    Object mValue;
    String mCode;
    String mMessage;
    Throwable mError;

    /** Calls a bridge method with a new promise and gives back that promise. */
    static RecordingPromise call(Consumer<Promise> method) {
        RecordingPromise promise = new RecordingPromise();
        method.accept(promise);
        return promise;
    }

    @Override
    public void resolve(Object value) {
        mSettled = true;
        mValue = value;
    }

    @Override
    public void reject(String code, String message) {
        mSettled = true;
        mCode = code;
        mMessage = message;
    }

    @Override
    public void reject(String code, Throwable throwable) {
        // Keeps the throwable's message as the message, so toString can show it, and keeps the
        // throwable itself for identity checks.
        reject(code, throwable.getMessage());
        mError = throwable;
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable);
    }

    @Override
    public String toString() {
        // Counts as rejected only when a code or a throwable was recorded. A rejection with
        // neither a code nor a throwable reads as resolved.
        return !mSettled ? "pending" : mCode == null && mError == null ? "resolved " + mValue : "rejected " + mCode + ": " + mMessage;
    }
}
