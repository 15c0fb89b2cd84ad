/*
 * Adds a Flow operator that logs any upstream error, then completes without emitting.
 */
@file:JvmName("RestrictRepositoryKt")

package cn.valsaro.support.ip

import com.apkfuns.logutils.LogUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

fun <T> Flow<T>.catchError(): Flow<T> {
    return catch {
        LogUtils.e(it)
    }
}
