/*
 * Bridges a QR-scan request to RNScanQRCodeActivity and reports the outcome through an
 * IVAppCallback. openQRScan needs a current FragmentActivity, binds a launcher to it, installs a
 * result handler on that launcher and only then launches the scan activity with the caller's
 * bundle as extras. stopScan finishes that activity and returns true without checking whether one
 * was open.
 */
package cn.valsaro.lib.scan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.nbvapp.NbVApp
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.IScanService

@VAppService
class ScanService : IVAppInitializer(), IScanService {

    override fun openQRScan(bundle: Bundle, callback: IVAppCallback) {
        val activity = AppManager.currentActivity() as? FragmentActivity
        Log.d("ScanService", "openQRScan: $activity")
        // A missing foreground activity and one that is not a FragmentActivity both fail here with
        // code 20002, before any launcher is bound.
        if (activity == null) {
            callback.invoke(VAppFailure(ErrorInfo("20002", "activity null")))
            return
        }
        NbVApp.bindLauncher(activity)
        val launcher = NbVApp.launcher {
            callback.invoke(VAppFailure(it))
        }
        if (launcher == null) {
            callback.invoke(VAppFailure(ErrorInfo("20002", "launcher not found")))
            return
        }
        // The handler is set before the launch that produces the result. RESULT_OK yields a map
        // whose result entry is null if the returned intent lacks that extra; any other result
        // code fails with 20002.
        launcher.currentCallback = { result ->
            result as ActivityResult
            if (result.resultCode == Activity.RESULT_OK) {
                val resultString = result.data?.getStringExtra("result")
                callback.invoke(VAppSuccess(mapOf("result" to resultString)))
            } else {
                callback.invoke(VAppFailure(ErrorInfo("20002", "取消扫码")))
            }
        }
        val intent = Intent(launcher.activity, RNScanQRCodeActivity::class.java)
        intent.putExtras(bundle)
        launcher.startActivityLauncher.launch(intent)
    }

    override fun stopScan(): Boolean {
        AppManager.finishActivity(RNScanQRCodeActivity::class.java)
        return true
    }
}
