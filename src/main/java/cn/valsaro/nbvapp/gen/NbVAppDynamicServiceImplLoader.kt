/*
 * loadInto returns a new ServiceInfo for DynamicServiceImplWrapper, holding its SERVICE_NAME, the
 * singleton wrapper object and a dotted identifier string. It also lists twelve method names,
 * which cover config, string and image-path fetches, value evaluation and condition checks, cache
 * lookup, and several BLE read and send variants. Each call rebuilds the list, but the wrapper is
 * always the same object.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppDynamicServiceImplLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            DynamicServiceImplWrapper.SERVICE_NAME,
            DynamicServiceImplWrapper, "com.valsaro.libdynamic",
            listOf(
                "fetchDynamicDeviceConfig",
                "fetchDynamicNativeString",
                "fetchDynamicNativeImagePath",
                "evaluateDynamicValue",
                "checkCondition",
                "readBleData",
                "sendBleCommandResponse",
                "sendBleModuleCommandResponse",
                "sendBleData",
                "sendBleDataHex",
                "fetchDynamicCacheValue",
                "sendDynamicSwitchBleData"
            )
        )
    }
}
