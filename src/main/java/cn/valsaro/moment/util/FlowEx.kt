/*
 * Flow helpers for server results: unwrapping a response, logging an upstream error and then
 * completing quietly, passing the first of closely spaced values, and removing circles of type
 * "6".
 */
package cn.valsaro.moment.util

import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.data.bean.Circle
import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

fun <T> CommonServerResponse<T>.extract(): T {
    // Only code "1" yields data; any other code throws with desc as message.
    if (code == "1") {
        return data as T
    } else {
        throw Exception(desc)
    }
}

fun <T> Flow<T>.catchError(): Flow<T> {
    return this.catch {
        LogUtils.e(it)
    }
}

fun <T> Flow<T>.debounceFirst(timeMillis: Long): Flow<T> = flow {
    var lastTime = 0L
    this@debounceFirst.collect {
        val now = System.currentTimeMillis()
        // lastTime updates only on emit; with 500 ms, values at t, t+300, t+600 give t and t+600.
        if (now - lastTime > timeMillis) {
            emit(it)
            lastTime = now
        }
    }
}

fun List<Circle>.filter(): List<Circle> {
    val list = ArrayList<Circle>()
    this@filter.forEach {
        if (it.type != "6") {
            list.add(it)
        }
    }
    return list
}
