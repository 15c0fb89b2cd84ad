/*
 * Lets JavaScript replace server hosts and the production flag, then ends the process so the new
 * settings take effect on the next start.
 */
package cn.valsaro.react.modules

import android.util.Log
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.tools.util.getTAG
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import org.json.JSONObject

class NBDebugModule(override var reactContext: ReactApplicationContext) :
    NBNativeModule {

    /**
     * service is a JSON object mapping keys to hosts, and empty hosts leave the current value. If
     * the requested flag differs from the current config, the account is logged out first. For
     * example, isTestServer true with is_production true gives true != false. The one-second sleep
     * lets the toast appear before System.exit(0), so the callback is reached only after a
     * failure.
     */
    fun syncService(params: String, callback: Callback) {
        Log.d(getTAG(), "syncService params: $params")
        try {
            val jsonObject = JSONObject(params)
            val service = jsonObject.getJSONObject("service")
            val isProduction = jsonObject.getBoolean("is_production")
            Log.d(getTAG(), "syncService isProduction: $isProduction, service: $service")
            for (key in service.keys()) {
                val host = service.getString(key)
                Log.d(getTAG(), "syncService key: $key, host: $host")
                if (host.isNotEmpty()) {
                    NbHttpHostManager.setHost(key, host)
                }
            }

            if (isProduction != !NBAppConfig.isTestServer) {
                (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
                    .logout()
            }
            NbHttpHostManager.setIsProduction(isProduction)

            reactContext.runOnUiQueueThread {
                ToastUtils.showToast(reactContext, "保存成功，正在重启应用")
            }

            Thread.sleep(1000)
            System.exit(0)
        } catch (e: Exception) {
            reactContext.runOnUiQueueThread {
                ToastUtils.showToast(reactContext, "保存失败，请重试")
            }
        }
        callback.invoke()
    }


    override fun release() {
    }
}
