/*
 * Writes one log line, described by the nested payload Bundle, to the Android log at the priority
 * given by levelInt.
 */
package cn.valsaro.libglobal

import android.os.Bundle
import android.util.Log
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.service.ILogService

@VAppService
class LogService : ILogService {
    override fun loggerWriteMessage(params: Bundle) {
        val payload = params.getBundle("payload")
            ?: return  // 如果 payload 为 null，则直接返回

        val tag = payload.getString("tag")  // tag 可以为 null
        val msg = payload.getString("message", "")  // message 默认为空字符串
        val levelInt = payload.getInt("levelInt", 0)  // levelInt 默认为0
        payload.getString("context")

        // Levels 2 to 6 match Log.VERBOSE through Log.ERROR. Any other value, including the
        // default 0, goes to standard output as tag:message, so level 7 with tag net and message
        // done prints net:done.
        when (levelInt) {
            2 -> Log.v(tag, msg)
            3 -> Log.d(tag, msg)
            4 -> Log.i(tag, msg)
            5 -> Log.w(tag, msg)
            6 -> Log.e(tag, msg)
            else -> println("$tag:$msg")
        }
    }
}
