package cn.valsaro.lib.rn

import android.os.Bundle
import android.util.Log
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.emptySuccess
import cn.valsaro.nbvapp.api.service.NBRNService
import cn.valsaro.react.RN_MODULE_NAME

private const val TAG = "NBRNService"

/**
 * The React Native page opener other modules reach through NbVApp.
 */
@VAppService
class NBRNServiceImpl : NBRNService {

    /**
     * Opens the RN page of the bundle's "module_name", with the bundle's other entries as its
     * params. A bundle without a module name fails with code "10001".
     */
    fun openRN(bundle: Bundle, callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] openRN: $bundle")
        val moduleName = bundle.getString(RN_MODULE_NAME)
        if (moduleName.isNullOrEmpty()) {
            callback.invoke(VAppFailure(ErrorInfo("10001", "module_name 不能为空")))
            return
        }
        val params = mutableMapOf<String, Any>()
        for (key in bundle.keySet()) {
            @Suppress("DEPRECATION")
            val value = bundle.get(key)
            if (key != RN_MODULE_NAME && value != null) {
                params[key] = value
            }
        }
        ProviderManager.getProvider<RNProvider>("/react/provider").toRNPage(moduleName, params)
        callback.invoke(emptySuccess)
    }
}
