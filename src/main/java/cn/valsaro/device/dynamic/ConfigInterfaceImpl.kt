package cn.valsaro.device.dynamic

import cn.valsaro.commonlibs.nbnet.NBCommonApiSource
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

private const val TAG = "ConfigInterfaceImpl"

/**
 * A device with no wnumber gets an empty tag.
 */
fun getDeviceTag(device: DeviceBean): String {
    return device.wnumber ?: ""
}

/**
 * Only the currently connected device is checked. Returns null when nothing is connected or its sn
 * differs.
 */
fun getBtDeviceWithTag(deviceTag: String): NbBluetoothDevice? {
    NbBluetoothClient.getConnectedDevice()?.let {
        if (it.sn == deviceTag) {
            return it
        }
    }
    return null
}

/**
 * Reported under the "DynamicConfig" category; the result is not handled here.
 */
fun warningDynamicError(vehicleType: Int, sn: String, code: Int, info: String?) {
    NBCommonApiSource.errorWaring(vehicleType.toString(), sn, "DynamicConfig", code, info)
        .compose(NBSchedulers.IOToMainThreadSchedulers())
        .subscribe(NoActionOnSubscriber.newInstance())
}
