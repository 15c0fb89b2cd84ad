/*
 * Builds the ServiceInfo for NBClipboardServiceWrapper from its SERVICE_NAME, the wrapper, the
 * string "com.valsaro.android.clipboard" and two method names, "setClipboard" and "getClipboard".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppNBClipboardServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(NBClipboardServiceWrapper.SERVICE_NAME, NBClipboardServiceWrapper, "com.valsaro.android.clipboard", listOf("setClipboard", "getClipboard"))
    }
}
