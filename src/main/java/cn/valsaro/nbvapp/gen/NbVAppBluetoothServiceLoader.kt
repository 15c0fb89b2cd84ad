/*
 * loadInto returns a ServiceInfo pairing BluetoothServiceWrapper's SERVICE_NAME and the singleton
 * wrapper with a dotted identifier string and three listed method names. Each call builds a new
 * ServiceInfo, but all of them refer to the same wrapper object.
 */
package cn.valsaro.nbvapp.gen

import cn.valsaro.nbvapp.api.core.IVAppServiceLoader
import cn.valsaro.nbvapp.api.core.data.ServiceInfo

class NbVAppBluetoothServiceLoader : IVAppServiceLoader {
    override fun loadInto(): ServiceInfo {
        return ServiceInfo(
            BluetoothServiceWrapper.SERVICE_NAME,
            BluetoothServiceWrapper, "com.valsaro.libble",
            listOf(
                "clearBleCommands" ,
                "toggleBleListener" ,
                "fetchBleConnectionStatus"
            )
        )
    }
}
