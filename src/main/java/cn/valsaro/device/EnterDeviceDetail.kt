/*
 * Prepares the app to show one device's detail. It saves the bean to the database and, for a
 * current-user device, stores its wnumber as the latest shown device. It then runs the
 * share-version config check and resets CloudDeviceManager. Finally, on the main thread, it loads
 * URL resources, notifies that the device changed and adds base event params. Database and
 * preference failures are only logged, so the later steps still run.
 */
package cn.valsaro.device

import android.util.Log

import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.checkConfigSupportShareVersionV2
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.tools.util.TAG

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.enterDeviceDetail(bean: DeviceBean) {
    try {
        DeviceManager.dbHelper.insertOrUpdate(bean)
    } catch (e: Exception) {
        Log.e(TAG, "Failed to insert or update device in database", e)
    }
    //是最新查看的用户车
    if (DeviceManager.isCurrentUserDevice(bean)) {
        try {
            val wnumber = bean.wnumber
            // A null or empty wnumber leaves the previously stored latest-device value untouched.
            if (!wnumber.isNullOrEmpty()) {
                DeviceManager.mSP.put(DeviceManager.generateLatestShowDeviceKey(), wnumber)
            }
        } catch (e: Exception) {
            Log.e("enterDeviceDetail", "Failed to put latest show device key in shared preferences", e)
        }
    }

    bean.checkConfigSupportShareVersionV2()
    CloudDeviceManager.reset()
    withContext(Dispatchers.Main) {
        DeviceManager.loadUrlResource(bean)
        DeviceManager.notifyDeviceChanged(bean)
        DeviceManager.addBaseEventParams(bean)
    }
}
