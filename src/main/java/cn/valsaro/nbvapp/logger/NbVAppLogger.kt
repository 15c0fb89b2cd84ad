/*
 * Writes tagged Android log lines for a caller class at info, warn or error level, from either a
 * plain message or an ErrorInfo's code and description. Every method returns silently until
 * allowDebug is true, which enableDebug sets.
 */
package cn.valsaro.nbvapp.logger

import android.util.Log

import cn.valsaro.nbvapp.api.core.data.ErrorInfo

object NbVAppLogger {

    private const val TAG = "VAppLogger"
    var allowDebug : Boolean = false


    fun info(clazz: Class<*>, msg: String) {
        if (!allowDebug) return
        // Output reads like "[com.example.Foo]: message". canonicalName is null for anonymous and
        // local classes, and the template then prints "[null]".
        Log.i(TAG, "[${clazz.canonicalName}]: $msg")
    }

    fun warn(clazz: Class<*>, msg: String) {
        if (!allowDebug) return
        Log.w(TAG, "[${clazz.canonicalName}]: $msg")
    }

    fun error(clazz: Class<*>, msg: String) {
        if (!allowDebug) return
        Log.e(TAG, "[${clazz.canonicalName}]:  $msg")
    }

    fun info(clazz: Class<*>, errorInfo: ErrorInfo) {
        if (!allowDebug) return
        Log.i(TAG, "[${clazz.canonicalName}]: ${errorInfo.code} > ${errorInfo.desc}")
    }

    fun warn(clazz: Class<*>, errorInfo: ErrorInfo) {
        if (!allowDebug) return
        Log.w(TAG, "[${clazz.canonicalName}]: ${errorInfo.code} > ${errorInfo.desc}")
    }

    fun error(clazz: Class<*>, errorInfo: ErrorInfo) {
        if (!allowDebug) return
        Log.e(TAG, "[${clazz.canonicalName}]: ${errorInfo.code} > ${errorInfo.desc}")
    }

    fun enableDebug() {
        allowDebug = true
    }

}
