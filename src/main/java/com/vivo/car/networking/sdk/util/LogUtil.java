/*
 * Static wrappers over android.util.Log that put one fixed prefix before every caller tag, so all
 * of this SDK's output can be filtered by that prefix; a stack-dump helper and a main-thread check
 * log the same way.
 */
package com.vivo.car.networking.sdk.util;

import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class LogUtil {

    private static final String TAG = "Car-_-_Sdk";

    public static void d(String tag, String msg) {
        // The tag is joined with no separator: passing "Conn" logs under TAG followed directly by
        // "Conn".
        Log.d(TAG + tag, msg);

    }

    public static void v(String tag, String msg) {
        Log.v(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(TAG + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(TAG + tag, msg, tr);
    }

    public static void printStackTrace() {
        Log.v(TAG, Log.getStackTraceString(new Throwable()));
    }

    public static void checkMainThread(String tag, String methodName) {
        // This only compares loopers and logs an error naming the method. It does not throw, so a
        // call on the main thread still goes ahead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            e(tag, String.format(Locale.getDefault(), "[%s] 当前方法是耗时操作，请不要在主线程调用!", methodName));
        }
    }
}
