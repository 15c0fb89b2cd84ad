/*
 * Builds the ServiceInfo for LogServiceWrapper from its SERVICE_NAME, the wrapper, the string
 * "cn.valsaro.libglobal" and one method name, "loggerWriteMessage".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppLogServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(LogServiceWrapper.SERVICE_NAME, LogServiceWrapper, "cn.valsaro.libglobal", listOf("loggerWriteMessage"))
    }
}
