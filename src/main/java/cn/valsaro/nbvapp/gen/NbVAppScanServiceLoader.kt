/*
 * Builds the ServiceInfo for ScanServiceWrapper from its SERVICE_NAME, the wrapper, the string
 * "cn.valsaro.lib.scan" and two method names, "openQrScan" and "stopScan".
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppScanServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(ScanServiceWrapper.SERVICE_NAME, ScanServiceWrapper, "cn.valsaro.lib.scan", listOf("openQrScan", "stopScan"))
    }
}
