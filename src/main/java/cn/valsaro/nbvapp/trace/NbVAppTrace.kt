/*
 * Measures named wall-clock sections while tracing is on and logs them in first-insertion order.
 * beginSection stores a start time under the name, and endSection swaps it for the elapsed
 * milliseconds, so an unended section prints its raw start timestamp.
 */
package cn.valsaro.nbvapp.trace

import android.util.Log
import java.util.LinkedHashMap

class NbVAppTrace {

    val map: MutableMap<String, Long> = LinkedHashMap()
    var enableTrace: Boolean = false

    fun enableTrace() {
        enableTrace = true
    }

    fun beginSection(message: String) {
        if (enableTrace) {
            map[message] = System.currentTimeMillis()
        }
    }

    fun endSection(message: String) {
        if (enableTrace) {
            map[message]?.let {
                map[message] = System.currentTimeMillis() - it
            }
        }
    }

    fun printTrace() {
        if (enableTrace) {
            for ((key, value) in map) {
                Log.d("NbVAppTrace", "$key : $value")
            }
        }
    }
}
