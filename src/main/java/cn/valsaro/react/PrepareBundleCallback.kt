/*
 * Adapts the bundle SDK's GetBundleCallback to PrepareBundleResult. Code 0 adds the module to
 * moduleNameSet and reports success. Any other code reports failure with a localized retry
 * message.
 */
package cn.valsaro.react

import android.util.Log

import com.valsaro.bundlemanager.GetBundleCallback

class PrepareBundleCallback(private val prepareResult: ReactBundleManager.PrepareBundleResult) :
    GetBundleCallback {
        override fun callback(
            code: Int,
            msg: String,
            moduleName: String,
            version: Int,
            moduleType: String?,
            data: ByteArray?,
            filePath: String?
        ) {
            Log.d(
                "ReactBundleManager",
                "prepareBundle sdk, code:$code msg:$msg moduleName:$moduleName version:$version moduleType:$moduleType data.size:${data?.size} filePath=$filePath"
            )
            if (code == 0) {
                ReactBundleManager.moduleNameSet.add(moduleName)
                prepareResult.onSuccess()
            } else {
                // The SDK's own msg is only logged. The user sees the load_failed_and_retry string
                // instead.
                prepareResult.onFailed(code, ReactBundleManager.context.getString(R.string.load_failed_and_retry))
            }
        }
    }
