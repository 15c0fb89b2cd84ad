// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not on Maven Central): the Log facade.
// Messages are formatted as xlog does (String.format with the arguments) and go to the installed
// LogImp; with no LogImp, or with the console open, they also go to android.util.Log.
package com.tencent.mars.xlog;

public class Log {

    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void logF(String tag, String msg);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static LogImp logImp;
    private static boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    private static String format(String format, Object... obj) {
        if (format == null) {
            return "";
        }
        return (obj == null || obj.length == 0) ? format : String.format(format, obj);
    }

    public static void v(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logV(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logD(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logI(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logW(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logE(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.e(tag, msg);
    }

    public static void f(String tag, String format, Object... obj) {
        String msg = format(format, obj);
        if (logImp != null) logImp.logF(tag, msg);
        if (logImp == null || consoleLogOpen) android.util.Log.wtf(tag, msg);
    }
}
