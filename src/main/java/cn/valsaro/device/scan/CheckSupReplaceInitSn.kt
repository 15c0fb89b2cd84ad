/*
 * Routes a dynamic device to one of three handlers on the IO dispatcher and returns that handler's
 * Boolean. It first loads the self part-replace page config. Without that config it defers to
 * handleNoSelfPartReplaceConfig. With it, the server says whether the SN is an initial SN, which
 * picks handleReplaceInitSn or handleNotInitSn.
 */
package cn.valsaro.device.scan

import android.util.Log
import cn.valsaro.device.network.ServiceApiSource
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 判断设备是否配置了自助更换配件，以及设备 SN 是否为初始 SN，并交给对应的处理方法。
 * 无自助更换配置时交给 handleNoSelfPartReplaceConfig 处理。
 */
suspend fun BaseConnectActivity<*>.checkSupReplaceInitSn(ndDevice: NbBluetoothDevice): Boolean = withContext(Dispatchers.IO) {
    // The cast requires a DynamicDevice, so any other NbBluetoothDevice throws ClassCastException
    // here.
    val supReplacePartConfig = DynamicConfigManager.getInstance().loadDeviceConfigWithName(
        (ndDevice as DynamicDevice).config,
        "device_ui_self_part_replace",
        null,
        PageConfig::class.java)
    Log.d("BaseConnectActivity", "checkSupReplaceInitSn sup replace config: ${supReplacePartConfig != null}")
    if (supReplacePartConfig != null) {
        // A null SN is passed on as not an initial SN.
        val isInitSn = ndDevice.sn?.let { ServiceApiSource.checkInitSn(it) }
        Log.d("BaseConnectActivity", "checkSupReplaceInitSn isInitSn: ${isInitSn}")
        // A false or null answer both go to handleNotInitSn.
        if (isInitSn == true) {
            return@withContext handleReplaceInitSn(ndDevice, supReplacePartConfig)
        } else {
            return@withContext handleNotInitSn(ndDevice)
        }
    }
    handleNoSelfPartReplaceConfig(ndDevice)
}
