/*
 * Runs convertJson on the IO dispatcher, keeping JSON parsing off the calling thread.
 */
package cn.valsaro.device.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> convertJsonAsync(json: String, clz: Class<T>) = withContext(Dispatchers.IO) { convertJson<T>(json, clz) }
