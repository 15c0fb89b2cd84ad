/*
 * Decides on the IO dispatcher whether a device is bound, returning null whenever the answer
 * should not be used. It stops early when the SN is missing or there is no network, and it reuses
 * a cached result once isBindChecked is set. Otherwise it picks an auth-info source by device type
 * and blocks for that source's single response. A successful response stores the bound uid. A
 * device bound by another account, or reached by a quality inspector, gets a dialog and null.
 * Failed responses and exceptions show a dialog or an error toast and also yield null.
 */
package cn.valsaro.device.scan

import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.convert
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.boundUid
import cn.valsaro.device.setBoundUid
import cn.valsaro.device.doCheck
import cn.valsaro.device.isBindChecked
import cn.valsaro.device.isBound
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.bean.DeviceAuthInfoBean
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.utils.NetworkUtil
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 判断该设备是否已被绑定。
 * 返回 true/false = 已绑定/未绑定；返回 null = 无法判定（SN 为空、无网络、请求失败、
 * 被其他账号绑定或质检员限制）。
 */
suspend fun BaseConnectActivity<*>.checkIfBound(ndDevice: NbBluetoothDevice): Boolean? = withContext(Dispatchers.IO) {
    val sn = ndDevice.sn
    if (sn == null) {
        // withContext waits until the toast is shown on the main thread before null is returned.
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(this@checkIfBound, "SN is null")
        }
        return@withContext null
    }
    if (!NetworkUtil.isNetworkAvailable(this@checkIfBound)) {
        // runOnUiThread only posts the disconnect and toast, so null is returned without waiting
        // for them.
        runOnUiThread {
            NbBluetoothClient.disconnect(ndDevice)
            ToastUtils.showToast(this@checkIfBound, R.string.network_unavailable)
        }
        return@withContext null
    }

    // Once a lookup succeeds, later calls answer from isBound without a request, unless the
    // inspector branch below has cleared the flag.
    if (ndDevice.isBindChecked) {
        return@withContext ndDevice.isBound
    }

    val observable = when (ndDevice) {
        is MotorDevice -> {
            // A null instance leaves observable null, which ends in a null return with no message
            // shown.
            MotorApiSource.getInstance(ndDevice.deviceModel!!.id)?.getAuthInfo(sn, null)
        }

        is DynamicDevice -> {
            // When doCheck returns null, the device is treated as bound without any request.
            ndDevice.doCheck() ?: return@withContext true
        }

        else -> {
            DeviceApiSource.getAuthInfo(sn, ndDevice.deviceModel!!.id)
        }
    }

    try {
        // blockingSingle waits on this IO thread for one emission, and any error it throws lands
        // in the catch below.
        val result = observable?.blockingSingle() as CommonServerResponse<*>?
        if (result?.code == NbResponseCode.SUCCESS) {
            val data = result.data as DeviceAuthInfoBean
            ndDevice.isBindChecked = true
            ndDevice.setBoundUid(data.authUid)
            if (data.isAuthByOther()) {
                NbBluetoothClient.disconnect(ndDevice)
                showAuthByOtherPerson(result.desc) { _, _ ->
                    trackDialogButtonClick("此设备已被其他账号绑定", "确认", mapOf(
                        "pg_id" to "dev_mgt_add",
                        "obj_id" to "弹窗"
                    ))
                }
                return@withContext null
            }
            // 质检员账号连接已绑定设备：展示弹窗，返回 null
            if (ndDevice.isBound && isQualityInspector(ndDevice)) {
                // The flag is cleared so the next call asks the server again instead of reusing
                // this bound answer.
                ndDevice.isBindChecked = false
                // 支持 V3 鉴权的设备不断开连接
                if (!ndDevice.isSuportV3Auth()) {
                    NbBluetoothClient.disconnect(ndDevice)
                }
                showQualityInspectorCannotConnect(data.authPhone)
                return@withContext null
            }
            return@withContext ndDevice.isBound
        } else if (result != null) {
            // A non-success response still ends in null once the dialog is posted.
            runOnUiThread {
                // 支持 V3 鉴权的设备不断开连接
                if (!ndDevice.isSuportV3Auth()) {
                    NbBluetoothClient.disconnect(ndDevice)
                }
                val data = result.data as DeviceAuthInfoBean?
                if (data?.isAuthByOther() == true || result.code == "600011") {
                    showAuthByOtherPerson(result.desc)
                } else {
                    showDialog(result.desc)
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        runOnUiThread {
            // 支持 V3 鉴权的设备不断开连接
            if (!ndDevice.isSuportV3Auth()) {
                NbBluetoothClient.disconnect(ndDevice)
            }
            ToastUtils.showErrorToast(this@checkIfBound, convert(e, this@checkIfBound))
        }
    }

    // Every failure path reaches this line, as do a null observable and a null result.
    null
}
