/*
 * Builds the ServiceInfo for NBStorageServiceWrapper from its SERVICE_NAME, the wrapper, the
 * string "com.valsaro.android.store" and three method names for getting, setting and removing
 * storage data.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBStorageServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBStorageServiceWrapper.SERVICE_NAME, NBStorageServiceWrapper, "com.valsaro.android.store", listOf("getStorageData", "setStorageData", "removeStorageData"))
    }
}
