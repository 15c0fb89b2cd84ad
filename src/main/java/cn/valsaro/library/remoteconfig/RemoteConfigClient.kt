/*
 * Builds one process-wide remote-config client, chosen by the app manifest's meta-data.
 * getInstance reads a class name and a cache time, creates that class by reflection, and falls
 * back to the empty client on any failure. It wraps the result in a delegating RemoteConfigClient
 * and runs setup once, if a context is available. Every interface call on the wrapper is forwarded
 * to the wrapped client.
 */
package cn.valsaro.library.remoteconfig

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

class RemoteConfigClient private constructor(client: IRemoteConfigClient): IRemoteConfigClient by client {

    companion object {
        private const val MP_CLIENT_NAME = "com.valsaro.remote_config_client"
        private const val MP_CACHE_SECONDS = "com.valsaro.remote_config_cache_seconds"

        private var instance: IRemoteConfigClient? = null

        /**
         * The first call fixes the instance: a later call returns it unchanged and runs no setup,
         * even with a context. For example, meta-data of 600 gives setup(context, 600), while a
         * missing entry gives 300.
         */
        fun getInstance(context: Context? = null): IRemoteConfigClient {
            if (instance == null) {
                var className: String? = null
                var client: IRemoteConfigClient? = null
                var cacheSeconds: Long? = null

                try {
                    if (context != null) {
                        val appInfo =
                            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                        val bundle = appInfo.metaData

                        className = bundle.getString(MP_CLIENT_NAME)
                        // A missing key leaves cacheSeconds null, so the 5-minute fallback below
                        // applies.
                        cacheSeconds = if (bundle.containsKey(MP_CACHE_SECONDS)) bundle.getInt(MP_CACHE_SECONDS).toLong() else null

                        client = if (className != null) {
                            val instanceClass = Class.forName(className)
                            // The named class needs a public no-argument constructor and must
                            // implement IRemoteConfigClient; otherwise the exception is swallowed
                            // below.
                            instanceClass.newInstance() as IRemoteConfigClient
                        } else {
                            Log.w("RemoteConfigClient", "$MP_CLIENT_NAME not config in AndroidManifest")
                            null
                        }
                    }
                } catch (e: Throwable) {
                    // any failure leaves client unset, so the empty client is used below
                }
                val remoteConfigClient = client ?: EmptyRemoteConfigClient()
                val delegatedConfigClient = RemoteConfigClient(remoteConfigClient)

                if (context != null) {
                    delegatedConfigClient.setup(context, cacheSeconds ?: (5 * 60L))
                }
                instance = delegatedConfigClient
            }
            return instance!!
        }
    }
}
