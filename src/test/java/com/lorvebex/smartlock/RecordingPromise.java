package com.lorvebex.smartlock;

import com.facebook.react.bridge.Promise;

/** Keeps what a bridge method settled its promise with, as JavaScript would see it. */
class RecordingPromise implements Promise {

    boolean mSettled;
    Object mValue;
    String mCode;
    String mMessage;
    Throwable mError;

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
        reject(code, throwable.getMessage());
        mError = throwable;
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable);
    }

    @Override
    public String toString() {
        return !mSettled ? "pending" : mCode == null && mError == null ? "resolved " + mValue : "rejected " + mCode + ": " + mMessage;
    }
}
