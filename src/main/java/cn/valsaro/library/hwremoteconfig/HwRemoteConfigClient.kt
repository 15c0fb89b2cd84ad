/*
 * Wraps the AppGallery Connect remote configuration service behind IRemoteConfigClient. setup
 * stores the application context and cache window and initializes the AGConnect instance if none
 * exists. Defaults and custom attributes pass straight to the shared AGConnectConfig. updateConfig
 * fetches values and applies them, and the getters read them by key.
 */
package cn.valsaro.library.hwremoteconfig

import android.content.Context
import android.util.Log
import cn.valsaro.library.remoteconfig.IRemoteConfigClient
import com.huawei.agconnect.AGConnectInstance
import com.huawei.agconnect.remoteconfig.AGCConfigException
import com.huawei.agconnect.remoteconfig.AGConnectConfig
import com.huawei.agconnect.remoteconfig.ConfigValues
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

private const val TAG = "HwRemoteConfigClient"

class HwRemoteConfigClient : IRemoteConfigClient {
    private val configClient: AGConnectConfig = AGConnectConfig.getInstance()

    /**
     * Minimum cache age in seconds passed to fetch; it stays 0 until setup sets it.
     */
    private var cacheSeconds: Long = 0
    private var context: Context? = null

        override fun setup(context: Context, cacheSeconds: Long) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // held by this client.
        this.context = context.applicationContext
        this.cacheSeconds = cacheSeconds
        // A repeated setup call finds the instance already present and skips initialization.
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(this.context)
        }
    }

    override fun applyDefaultsXmlFile(resourceId: Int) {
        configClient.applyDefault(resourceId)
    }

    override fun applyDefaults(defaults: Map<String, *>) {
        configClient.applyDefault(defaults)
    }

    override fun setCustomAttributes(customAttributes: Map<String, String>) {
        configClient.setCustomAttributes(customAttributes)
    }

    override suspend fun updateConfig(){
        // Suspends until the fetch task completes. Only the complete listener resumes the
        // continuation, so the failure listener just logs and the call also returns normally after
        // a failed fetch.
        suspendCancellableCoroutine<Unit> {  continuation ->
            configClient.fetch(cacheSeconds)
                .addOnSuccessListener { configValues: ConfigValues ->
                    Log.d(TAG, "updateConfig: success")
                    // Makes the fetched values active for the getters below.
                    configClient.apply(configValues)
                }
                .addOnCompleteListener {
                    Log.d(TAG, "updateConfig: complete")
                    continuation.resume(Unit)
                }
                .addOnFailureListener { e: Exception? ->
                    if (e is AGCConfigException) {
                        // Only AGCConfigException carries the throttle end time, so it is logged
                        // just for that type.
                        Log.d(TAG, "updateConfig: time = ${e.throttleEndTimeMillis}")
                    }
                    e?.printStackTrace()
                    Log.d(TAG, "updateConfig: ${Unit}")
                }
        }
    }

    override fun getConfig(name: String): String? {
        // getConfig and getString read the same value in the same way.
        return configClient.getValueAsString(name)
    }

    //取值，将下发值转化为 Boolean 形式
    override fun getBoolean(name: String): Boolean? {
        return configClient.getValueAsBoolean(name)
    }

    //取值，将下发值转化为 Double 形式
    override fun getDouble(name: String): Double? {
        return configClient.getValueAsDouble(name)
    }

    //取值，将下发值转化为 Long 形式
    override fun getLong(name: String): Long? {
        return configClient.getValueAsLong(name)
    }

    //取值，将下发值转化为 String 形式
    override fun getString(name: String): String? {
        return configClient.getValueAsString(name)
    }
}
