// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, not on Maven Central): the appender.
// Instead of the native mmap appender it writes plain text lines to <logDir>/<prefix>_yyyyMMdd.xlog,
// at or above the opened level; the public key (encryption) and the cache dir are not used.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_ALL = 0;
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    private static int sLevel = LEVEL_NONE;
    private static String sLogDir;
    private static String sNamePrefix;

    private long maxFileSize;
    private long maxAliveTime;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String nameprefix, String pubkey) {
        synchronized (Xlog.class) {
            sLevel = level;
            sLogDir = logDir;
            sNamePrefix = nameprefix;
            if (logDir != null) {
                new File(logDir).mkdirs();
            }
        }
    }

    public void setMaxFileSize(long pointer, long size) {
        maxFileSize = size;
    }

    public void setMaxAliveTime(long pointer, long aliveSeconds) {
        maxAliveTime = aliveSeconds;
    }

    private void write(int level, String tag, String msg) {
        synchronized (Xlog.class) {
            if (level < sLevel || sLogDir == null || sNamePrefix == null) {
                return;
            }
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(sLogDir, sNamePrefix + "_" + day + ".xlog");
            if (maxFileSize > 0 && file.length() >= maxFileSize) {
                return;
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write("[" + "VDIWEF".charAt(Math.min(level, 5)) + "][" + time + "][" + tag + "] " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }

    @Override public void logV(String tag, String msg) { write(LEVEL_VERBOSE, tag, msg); }

    @Override public void logD(String tag, String msg) { write(LEVEL_DEBUG, tag, msg); }

    @Override public void logI(String tag, String msg) { write(LEVEL_INFO, tag, msg); }

    @Override public void logW(String tag, String msg) { write(LEVEL_WARNING, tag, msg); }

    @Override public void logE(String tag, String msg) { write(LEVEL_ERROR, tag, msg); }

    @Override public void logF(String tag, String msg) { write(LEVEL_FATAL, tag, msg); }

    @Override
    public void appenderClose() {
        synchronized (Xlog.class) {
            sLevel = LEVEL_NONE;
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
    }
}
