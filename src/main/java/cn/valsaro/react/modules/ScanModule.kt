/*
 * Opens a QR scanner for JavaScript and settles a Promise with the scanned text. With reset true
 * it navigates to the /scan/ScanQRCode route and reads the "result" extra from the returned
 * intent. Otherwise it binds the current activity through NbVApp.bindLauncher, looks up an
 * IScanService in NbVAppServiceWarehouse, and waits for that service's callback. In both paths a
 * non-empty text resolves as a map with "result", and every other outcome rejects.
 */
package cn.valsaro.react.modules

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.ERROR_SERVICE_NO_FOUND
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppResult
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IScanService
import cn.valsaro.nbvapp.cache.NbVAppServiceWarehouse
import cn.valsaro.nbvapp.logger.NbVAppLogger
import cn.valsaro.react.modules.base.ActivityEventNativeModule
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class ScanModule(override var reactContext: ReactApplicationContext) : ActivityEventNativeModule() {

    fun getName() = "ScanModule"

    fun openQRScan(params: ReadableMap, promise: Promise) {
        val reset = params.optBoolean("reset", false)
        if (reset) {
            // Request code 1 tags this navigation. The result lambda ignores resultCode and any
            // other request code. A missing intent or extra counts as empty and rejects with "-1".
            navigation("/scan/ScanQRCode", params.toBundle(), 1) { requestCode, resultCode, data ->
                if (requestCode == 1) {
                    try {
                        val result = data?.getStringExtra("result")?: ""
                        if (result.isNotEmpty()) {
                            val successResult = Arguments.createMap()
                            successResult.putString("result", result)
                            promise.resolve(successResult)
                        } else {
                            promise.reject("-1", "识别失败")
                        }
                    } catch (e: Exception) {
                        promise.reject("-1", "扫描过程出现错误: ${e.message}")
                    }
                }
            }
        } else {
            // Checked before the FragmentActivity cast, so a missing page rejects with "-1"
            // instead of throwing.
            val currentActivity = reactContext.currentActivity
            if (currentActivity == null) {
                promise.reject("-1", "当前页面不存在")
                return
            }

            NbVApp.bindLauncher(reactContext.currentActivity as FragmentActivity)
            val key = NbVApp.getServiceName(IScanService::class.java)
            // If no service is registered under that name, the error is logged and the promise
            // rejected with ERROR_SERVICE_NO_FOUND's code and description. The run block then
            // yields null, so the safe call below does nothing.
            val service = NbVAppServiceWarehouse.findServiceByName(key) as IScanService? ?: run {
                NbVAppLogger.error(NbVApp::class.java, ERROR_SERVICE_NO_FOUND)
                ERROR_SERVICE_NO_FOUND.apply {
                    promise.reject(code, desc)
                }
                null
            }
            service?.openQRScan(params.toBundle(), object : IVAppCallback {
                override fun invoke(result: VAppResult) {
                    when (result) {
                        is VAppSuccess<*> -> {
                            // The service answers a map whose "result" is the scanned text; only
                            // a non-empty String there resolves. Anything else rejects with "-1".
                            val text = (result.data as? Map<*, *>)?.get("result")
                            if (text is String && !TextUtils.isEmpty(text)) {
                                val successResult = Arguments.createMap()
                                successResult.putString("result", text)
                                promise.resolve(successResult)
                            } else {
                                promise.reject("-1", "识别失败")
                            }
                        }
                        is VAppFailure -> {
                            // Failures pass the service's own error code and description to
                            // JavaScript unchanged.
                            promise.reject(result.error.code, result.error.desc)
                        }
                    }
                }
            })
        }
    }
}
