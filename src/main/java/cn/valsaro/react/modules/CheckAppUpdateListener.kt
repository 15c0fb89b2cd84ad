/*
 * Handles an upgrade check result: with no newer version it toasts the user, then always calls
 * UpgradeService.remoteUpgradeListener().
 */
package cn.valsaro.react.modules

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.react.R
import cn.valsaro.support.upgrade.AppUpgradeListener
import cn.valsaro.support.upgrade.UpgradeService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CheckAppUpdateListener : AppUpgradeListener {
    override fun onUpgradeInfo(hasNewVersion: Boolean) {
        if (!hasNewVersion) {
            // The launch is not awaited, so the call below runs first; with no current activity,
            // no toast is shown.
            GlobalScope.launch(Dispatchers.Main) {
                AppManager.currentActivity()?.run {
                    showToast(R.string.yet_upgrade_latest)
                }
            }
        }
        UpgradeService.remoteUpgradeListener()
    }
}
