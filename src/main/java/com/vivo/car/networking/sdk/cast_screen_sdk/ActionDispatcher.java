/*
 * Maps an action string to a processor and forwards events, requests, JSON requests and queries to
 * it. Each call builds a new processor, so no processor state survives between calls. The
 * dispatcher itself is a lazily created process-wide singleton.
 */
package com.vivo.car.networking.sdk.cast_screen_sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.vivo.car.networking.MessageCallback;
import com.vivo.car.networking.sdk.cast_screen_sdk.processor.DefaultProcessor;
import com.vivo.car.networking.sdk.cast_screen_sdk.processor.VersionProcessor;

/**
 * @decription action分发者，handler分发类。
 * 根据不同的action返回对应的handler进行数据处理。
 */
public final class ActionDispatcher {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ActionDispatcher mInstance;

    /**
     * Package-private; the second null check inside the lock stops two racing threads from each
     * creating an instance.
     */
    static ActionDispatcher getInstance() {
        if (mInstance == null) {
            synchronized (ActionDispatcher.class) {
                if (mInstance == null) {
                    mInstance = new ActionDispatcher();
                }
            }
        }
        return mInstance;
    }

    private ActionDispatcher() {
    }

    /**
     * Only "SDK_VERSION" gets a VersionProcessor; any other action falls back to DefaultProcessor.
     * A null action makes the string switch throw NullPointerException.
     */
    private DefaultProcessor getProcessor(String action) {
        switch (action) {
            case "SDK_VERSION":
                return new VersionProcessor();

            // 其他action返回默认的Processor
            default:
                return new DefaultProcessor();
        }
    }

    /**
     * Each of these entry points resolves a fresh processor and delegates with the same action;
     * RemoteException from the processor propagates to the caller.
     */
    public void onEvent(String action, Bundle data) throws RemoteException {
        DefaultProcessor processor = getProcessor(action);
        processor.onEvent(action, data);
    }

    public void request(String action, Bundle data, MessageCallback callback) throws RemoteException {
        DefaultProcessor processor = getProcessor(action);
        processor.request(action, data, callback);
    }

    public void requestJson(String action, String json, MessageCallback callback) throws RemoteException {
        DefaultProcessor processor = getProcessor(action);
        processor.requestJson(action, json, callback);
    }

    public Bundle query(String action, Bundle data) throws RemoteException {
        DefaultProcessor processor = getProcessor(action);
        return processor.query(action, data);
    }
}
