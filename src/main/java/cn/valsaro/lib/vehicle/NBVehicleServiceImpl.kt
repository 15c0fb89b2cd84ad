/*
 * Answers two device queries from the provider registered at /device/provider, each straight away
 * through the callback with a VAppSuccess Bundle. One carries the getAuthList result serialised to
 * JSON by Gson, with the current device serial under wnumber. The other carries the isOwnMotor
 * boolean under result.
 */
package cn.valsaro.lib.vehicle

import android.os.Bundle
import android.util.Log
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.NBVehicleService
import com.google.gson.Gson

private const val TAG = "NBVehicleService"

@VAppService
class NBVehicleServiceImpl : NBVehicleService {

    fun getAuthDeviceList(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] getAuthDeviceList")
        // Neither method has a failure branch: once the provider lookup and its calls return, the
        // callback always receives a success.
        val devicePrivider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val json = Gson().toJson(devicePrivider.getAuthList())
        val bundle = Bundle().apply {
            putString("result", json)
            putString("wnumber", devicePrivider.getCurrentDeviceSN())
        }
        callback.invoke(VAppSuccess(bundle))
    }
    fun checkVehicleOwnership(callback: IVAppCallback) {
        Log.d(TAG, "[VAppEntry] checkVehicleOwnership")
        val devicePrivider = ProviderManager.getProvider("/device/provider") as DeviceProvider
        val bundle = Bundle().apply {
            putBoolean("result", devicePrivider.isOwnMotor())
        }
        callback.invoke(VAppSuccess(bundle))
    }
}
