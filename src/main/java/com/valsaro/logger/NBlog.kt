/*
 * Wraps Mars xlog for file logging: init loads the native libraries, opens the appender under the
 * app's external files dir and sets console output, and the level methods forward to xlog's Log.
 * appenderOpen keeps its settings in companion fields, so flush can close and reopen the appender
 * with them. getUploadFiles flushes before listing log files whose names start with the stored
 * prefix. If no open has found the external files dir, no appender exists and getUploadFiles
 * returns an empty list.
 */
package com.valsaro.logger

import android.content.ContextWrapper

import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog

import java.io.File

class NBlog {

    companion object {
        private const val TAG = "NBlog"

        const val LOG_NAME_PREFIX = "NBlog"

        /**
         * These levels are passed straight to Xlog.open; init picks LEVEL_ALL when debugging and
         * LEVEL_INFO otherwise.
         */
        const val LEVEL_ALL = 0
        const val LEVEL_VERBOSE = LEVEL_ALL
        const val LEVEL_DEBUG = 1
        const val LEVEL_INFO = 2
        const val LEVEL_WARNING = 3
        const val LEVEL_ERROR = 4
        const val LEVEL_FATAL = 5
        const val LEVEL_NONE = 6 // level none

        private var mName: String = LOG_NAME_PREFIX
        private var mLevel: Int = LEVEL_ALL
        private var mContextWrapper: ContextWrapper? = null
        private var mPubKey: String? = null

        private var nameprefix: String? = null
        private var logDir: String? = null
        private var cacheDir: String? = null


        fun f(tag: String?, format: String?, vararg obj: Any?) {
            Log.f(tag, format, *obj)
        }

        fun e(tag: String?, format: String?, vararg obj: Any?) {
            Log.e(tag, format, *obj)
        }

        fun w(tag: String?, format: String?, vararg obj: Any?) {
            Log.w(tag, format, *obj)
        }

        @JvmStatic
        fun i(tag: String?, format: String?, vararg obj: Any?) {
            // Exceptions thrown by xlog are dropped here and in d, while f, e, w and v let them
            // reach the caller.
            try {
                Log.i(tag, format, *obj)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun d(tag: String?, format: String?, vararg obj: Any?) {
            try {
                Log.d(tag, format, *obj)
            } catch (e: Exception) {
            }
        }

        fun v(tag: String?, format: String?, vararg obj: Any?) {
            Log.v(tag, format, *obj)
        }

        @JvmStatic
        fun init(contextWrapper: ContextWrapper, isDebug: Boolean, pubKey: String? = null) {
            System.loadLibrary("c++_shared")
            System.loadLibrary("marsxlog")
            appenderOpen(
                if (isDebug) LEVEL_ALL else LEVEL_INFO,
                contextWrapper,
                LOG_NAME_PREFIX,
                pubKey
            )
            // Console output follows isDebug; the file appender is opened either way.
            Log.setConsoleLogOpen(isDebug)
        }

        fun appenderOpen(
            level: Int,
            contextWrapper: ContextWrapper,
            logFileName: String,
            pubKey: String? = null
        ) {
            // Level, context, name and key are stored first, so flush reopens with the same
            // settings.
            mLevel = level
            mPubKey = pubKey
            mContextWrapper = contextWrapper
            mName = logFileName
            var logDirPath: File? = null
            // A null result and an exception both end in the early return below.
            try {
                logDirPath = contextWrapper.getExternalFilesDir(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (logDirPath == null) {
                android.util.Log.d(TAG, "initXLog: failed")
                // The settings are already stored, but logDir and nameprefix keep their previous
                // values, which are null on a first call.
                return
            }
            logDir = logDirPath.path + "/xlog";
            android.util.Log.d(TAG, "initXLog: $logDir")
            cacheDir = "${logDirPath.path}/xlog/cache"
            nameprefix = logFileName

            val logImp = Xlog()
            // Each file is capped at 10 * 1024 * 1024 = 10485760 bytes and kept for 604800, which
            // is seven days counted in seconds.
            logImp.setMaxFileSize(0, 10 * 1024 * 1024.toLong())
            logImp.setMaxAliveTime(0, 60 * 60 * 24 * 7.toLong())

            Log.setLogImp(logImp)
            Xlog.open(false, level, 0, cacheDir, logDir, nameprefix, pubKey);
        }

        @JvmStatic
        fun close() {
            Log.appenderClose()
        }

        @JvmStatic
        fun flush() {
            // Does nothing until appenderOpen has run once.
            if (mContextWrapper != null) {
                close()
                appenderOpen(mLevel, mContextWrapper!!, mName, mPubKey)
                android.util.Log.d(TAG, "flush")
            }
        }

        @JvmStatic
        fun getUploadFiles(): ArrayList<File> {
            val fileList = ArrayList<File>()

            // If no appenderOpen has succeeded yet, logDir is null and the empty list comes back
            // without a flush.
            val dir = File(logDir ?: return fileList)
            flush()
            if (dir.exists()) {
                // Only the top level is listed, so the cache subdirectory is dropped by the
                // isDirectory test.
                for (logFile in dir.listFiles()) {
                    android.util.Log.d(
                        TAG,
                        "upload, loop dir: ${logFile.name}, namePrefix: $nameprefix"
                    )
                    // nameprefix is set together with logDir in appenderOpen, so it is non-null
                    // once logDir is.
                    if (!logFile.isDirectory && logFile.name.startsWith(nameprefix!!)) {
                        fileList.add(logFile)
                    }
                }
            }
            return fileList
        }
    }
}
