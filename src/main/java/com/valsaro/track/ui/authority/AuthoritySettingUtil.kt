/*
 * Finds a vendor or stock power-saving settings screen and opens it. A fixed list of package and
 * activity pairs is probed in order through the package manager, and the first that resolves is
 * used both by the availability check and by the launcher, which falls back to the app's settings
 * screen.
 */
package com.valsaro.track.ui.authority

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import cn.valsaro.tools.util.SysSettingUtils

/**
 * List order is the search order: when several entries resolve on one device, the earliest wins.
 */
private val powerSaveSettingList = listOf(
    //华为
    "com.huawei.systemmanager" to ".power.ui.HwPowerManagerActivity",
    "com.huawei.systemmanager" to ".optimize.process.ProtectActivity",
    //荣耀
    "com.hihonor.systemmanager" to "com.huawei.systemmanager.power.ui.HwPowerManagerActivity",
    "com.hihonor.systemmanager" to "com.huawei.systemmanager.optimize.process.ProtectActivity",
    //联想
    "com.lenovo.powersetting" to ".PowerSettingActivity",
    //乐视
    "com.letv.android.letvsafe" to "com.letv.android.letvsafe.BackgroundAppManageActivity",
    //魅族
    "com.meizu.safe" to ".powerui.PowerAppPermissionActivity",
    //OPPO
    "com.coloros.oppoguardelf" to "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity",
    "com.coloros.oppoguardelf" to "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity",
    "com.coloros.oppoguardelf" to "com.coloros.oppoguardelf.MonitoredPkgActivity",
    //三星
    "com.samsung.android.sm_cn" to "com.samsung.android.sm.battery.ui.BatteryActivity",
    "com.samsung.android.sm_cn" to "com.samsung.android.sm.ui.battery.AppSleepListActivity_dim",
    "com.samsung.android.sm_cn" to "com.samsung.android.sm.ui.battery.BatteryActivity",
    "com.samsung.android.lool" to "com.samsung.android.sm.ui.battery.AppSleepListActivity",
    "com.samsung.android.lool" to "com.samsung.android.sm.ui.battery.BatteryActivity",
    //原生系统
    "com.android.settings" to "com.android.settings.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity",
    "com.android.settings" to "com.android.settings.fuelgauge.appBatteryUseOptimization.BatteryUseOptimizationActivity",
    "com.android.settings" to "com.android.settings.fuelgauge.PowerUsageSummaryActivity",
    //Vivo
    "com.vivo.abe" to "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity",
    //小米
    "com.miui.powerkeeper" to "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity",
    "com.miui.powerkeeper" to "com.miui.powerkeeper.ui.HiddenAppsConfigActivity",
)

/**
 * 当前是否支持节电设置界面
 */
fun powerSaveSettingEnable(context: Context): Boolean {
    // Runs the same lookup as goPowerSaveSetting, so true means that function will try a power
    // screen before the fallback.
    return getIntent(context) != null
}

private fun getIntent(context: Context): Intent? {
    var intent: Intent?
    powerSaveSettingList.forEach {
        intent = Intent().apply { component = ComponentName(it.first, it.second) }
        // Stops at the first entry that resolves; for example, if only the
        // PowerUsageSummaryActivity entry resolves, every earlier pair gets null and that intent
        // is returned.
        if (context.packageManager.resolveActivity(intent!!, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            return intent
        }
    }
    return null
}

/**
 * 跳转节电设置界面，不可用时跳转应用设置界面
 */
fun goPowerSaveSetting(context: Context) {
    val intent = getIntent(context)
    if (intent != null) {
        try {
            context.startActivity(intent)
            return
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    SysSettingUtils.toAppSetting(context)
}
