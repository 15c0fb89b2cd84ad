// Replacement for the LogUtils logger (com.apkfuns.logutils:library, not served by Maven Central):
// writes each message, formatted with its arguments when there are any, to android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";

    private static final LogConfig CONFIG = new LogConfig();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return CONFIG;
    }

    public static void d(Object msg) {
        Log.d(TAG, text(msg));
    }

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void i(Object msg) {
        Log.i(TAG, text(msg));
    }

    public static void i(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void w(Object msg) {
        Log.w(TAG, text(msg));
    }

    public static void w(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void e(Object msg) {
        Log.e(TAG, text(msg));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    private static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(String.valueOf(msg));
            for (Object arg : args) {
                builder.append(' ').append(text(arg));
            }
            return builder.toString();
        }
    }

    public static final class LogConfig {
        private boolean showBorders = true;

        public LogConfig configShowBorders(boolean showBorders) {
            this.showBorders = showBorders;
            return this;
        }

        public boolean isShowBorders() {
            return showBorders;
        }
    }
}
