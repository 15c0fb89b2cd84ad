package cn.valsaro.support.business

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import cn.valsaro.commonlibs.R
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.CompositeDisposable

/**
 * 悬浮窗权限是否已授予
 */
fun Context.checkFloatPermission(): Boolean = Settings.canDrawOverlays(this)

@JvmName("checkFloatPermissionOf")
fun checkFloatPermission(context: Context): Boolean = context.checkFloatPermission()

/**
 * 打开悬浮窗权限设置页，结果回到 [Activity.onActivityResult] 的 requestCode
 */
fun requestSettingCanDrawOverlays(activity: Activity, requestCode: Int) {
    val intent = Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:${activity.packageName}")
    )
    activity.startActivityForResult(intent, requestCode)
}

/**
 * 是否已在电池优化白名单中
 */
fun Context.isIgnoringBatteryOptimizations(): Boolean {
    val powerManager = getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
    return powerManager.isIgnoringBatteryOptimizations(packageName)
}

@JvmName("isIgnoringBatteryOptimizationsOf")
fun isIgnoringBatteryOptimizations(context: Context): Boolean =
    context.isIgnoringBatteryOptimizations()

/**
 * 请求加入电池优化白名单
 */
@SuppressLint("BatteryLife")
fun Context.requestIgnoreBatteryOptimizations() {
    try {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:$packageName")
        if (this !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

@JvmName("requestIgnoreBatteryOptimizationsOf")
fun requestIgnoreBatteryOptimizations(context: Context) =
    context.requestIgnoreBatteryOptimizations()

/**
 * 当前手机品牌有后台运行（自启动）设置页
 */
fun Context.canGoBackgroundSettingActivity(): Boolean =
    BackgroundSetting.values().any { it.matchOS() }

@JvmName("canGoBackgroundSettingActivityOf")
fun canGoBackgroundSettingActivity(context: Context): Boolean =
    context.canGoBackgroundSettingActivity()

/**
 * 打开当前品牌的后台运行设置页，打不开时返回 false
 */
fun Context.goBackgroundSettingActivity(): Boolean =
    BackgroundSetting.values().find { it.matchOS() }?.go(this) ?: false

@JvmName("goBackgroundSettingActivityOf")
fun goBackgroundSettingActivity(context: Context): Boolean =
    context.goBackgroundSettingActivity()

/**
 * 打开指定包的页面；不给 activity 时打开该包的启动页。打不开时抛出异常
 */
fun Context.showActivity(packageName: String, activity: String? = null) {
    val intent = if (activity == null) {
        packageManager.getLaunchIntentForPackage(packageName)
            ?: throw ActivityNotFoundException(packageName)
    } else {
        Intent().setComponent(ComponentName(packageName, activity))
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/**
 * 定位权限弹窗：授予走 onGranted，取消走 onCancel，拒绝走 onDenied
 */
fun getLocationPermissionBean(
    permissions: Array<String>,
    onGranted: () -> Unit,
    onCancel: () -> Unit = {},
    onDenied: () -> Unit = {}
): NbPermissionBean = NbPermissionBean(
    R.string.permission_location_title,
    R.string.permission_location_content_main,
    permissions,
    onGranted,
    { _, isDeny -> if (isDeny) onDenied() else onCancel() }
)

fun Array<String>.getLocationPermissionBean(onGranted: () -> Unit): NbPermissionBean =
    getLocationPermissionBean(this, onGranted)

/**
 * 申请存储（媒体）权限，授予后执行 [onGranted]；订阅加入 [disposable]，页面销毁时一并取消。
 */
fun requestStoragePermission(activity: FragmentActivity, disposable: CompositeDisposable, onGranted: () -> Unit) {
    disposable.add(
        RxPermissions(activity).request(*NbPermission.PERMISSION_MEDIA).subscribe { granted ->
            if (granted) onGranted()
        }
    )
}

@JvmName("requestStoragePermissionOf")
fun FragmentActivity.requestStoragePermission(disposable: CompositeDisposable, onGranted: () -> Unit) =
    requestStoragePermission(this, disposable, onGranted)
