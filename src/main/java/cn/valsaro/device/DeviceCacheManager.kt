/*
 * Caches the device list as a JSON file in the application's files directory so it can be read
 * back later. Writes and reads run on the IO dispatcher, in a coroutine scope obtained from the
 * passed context through scope(), so both return at once, and read results arrive through a
 * callback on that background thread. Clearing the file and checking that it exists run on the
 * caller's thread. Every method builds the same file from DeviceApplication.context, not from the
 * passed context.
 */
package cn.valsaro.device

import android.content.Context
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.tools.util.FileUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DeviceCacheManager {
    private const val CACHE_FILE_NAME = "device_list_cache.json"

    private fun log(msg: String) {
    }

    /**
     * The list is serialised with Gson and handed to FileUtils.save. Any exception from
     * serialising or saving is caught and only logged, so the caller gets no sign that the write
     * failed.
     */
    fun writeDeviceList(context: Context, deviceList: List<DeviceBean>) {
        context.scope().launch(Dispatchers.IO) {
            kotlin.runCatching {
                val file = File(DeviceApplication.context.filesDir, CACHE_FILE_NAME)
                val json = Gson().toJson(deviceList)
                val save = FileUtils.save(file, json)
                log("writeDeviceList save: $save ==> $json")
            }.onFailure {
                log("writeDeviceList error: ${it.message}")
            }
        }
    }

    /**
     * The callback gets null when the file is missing or when reading or parsing throws. If
     * readFile yields null, Gson also returns null. Because the callback runs inside runCatching,
     * an exception it throws leads to a second call with null.
     */
    fun readDeviceList(context: Context, callback: (List<DeviceBean>?) -> Unit) {
        context.scope().launch(Dispatchers.IO) {
            val file = File(DeviceApplication.context.filesDir, CACHE_FILE_NAME)
            kotlin.runCatching {
                if (file.exists()) {
                    val json = FileUtils.readFile(file.absolutePath)?.toString(Charsets.UTF_8)
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds DeviceBean objects rather than generic maps.
                    val typeToken = object : TypeToken<List<DeviceBean>>() {}.type
                    val deviceList = Gson().fromJson<List<DeviceBean>>(json, typeToken)
                    log("readDeviceList:  $json")
                    callback.invoke(deviceList)
                } else {
                    callback.invoke(null)
                }
            }.onFailure {
                log("readDeviceList error: ${it.message}")
                callback.invoke(null)
            }
        }
    }

    fun clearCache(context: Context) {
        log("clearCache")
        val file = File(DeviceApplication.context.filesDir, CACHE_FILE_NAME)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * Valid here only means the file exists. Its content is not parsed, so a corrupt file still
     * reports true.
     */
    fun isDeviceListCacheValid(context: Context): Boolean {
        val file = File(DeviceApplication.context.filesDir, CACHE_FILE_NAME)
        log("isDeviceListCacheValid: ${file.path}。 ${file.exists()}")
        return file.exists()
    }
}
