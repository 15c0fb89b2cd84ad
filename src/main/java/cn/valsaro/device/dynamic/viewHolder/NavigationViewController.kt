/*
 * Wires a navigation-start card to the chain of checks that opens the mobile navigation screen. A
 * click on the card runs the location permission check and then resolves the device bean. The
 * suspend toNaviLocation then checks service expiry and the navigation agreement, merges the
 * support flags, and hands off through jumpToNavi to the Int/String toNaviLocation. That overload
 * checks the network, builds the extras and runs the permission check again before opening
 * MobileDashNaviLocationActivity. Each stop along the way dismisses the loading dialog that the
 * suspend toNaviLocation shows.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutStartNavigateBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import kotlinx.coroutines.launch
import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.dismissLoadingDialog
import cn.valsaro.commonlibs.base.showLoadingDialog
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.util.checkNetwork
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.isSupportChangeNaviType
import cn.valsaro.device.dynamic.isSupportMapNavi
import cn.valsaro.device.dynamic.isUnSupportSimpleNavi
import cn.valsaro.device.dynamic.showNaviAgreementAlertIfSupport
import cn.valsaro.device.motor.navi.MobileDashNaviLocationActivity
import cn.valsaro.device.motor.viewHolder.isSupportScreenCast
import cn.valsaro.device.motor.viewHolder.setSupportScreenCast
import cn.valsaro.library.map.location.NBLocation
import cn.valsaro.support.business.AgreementManager
import cn.valsaro.tools.util.SysSettingUtils
import com.valsaro.lib.dialog.NbAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

class NavigationViewController(parent: ViewGroup, config: CommonViewConfig, val deviceServerId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<CommonViewConfig>(
        parent.context,
        LayoutInflater.from(parent.context).inflate(R.layout.layout_start_navigate, parent, false),
        config,
        deviceServerId,
        deviceTag
    ) {

    val binding = LayoutStartNavigateBinding.bind(view)
    private var supportChangeNaviType = false       //是否支持切换导航方式
    private var supportScreenCast = false       //是否支持屏幕投屏
    /**
     * When true, onVisibleChange keeps the card visible in domestic builds whatever visibility is
     * requested; init clears it for retrofit devices.
     */
    var alwaysVisible = true

    init {
        if (attachDevice?.isRetrofitDevice() == true) {
            alwaysVisible = false
        }

        loadImage(binding.ivIcon)

        binding.start.text = title

        // The permission check must pass before startNavi runs, but the click is tracked whether
        // or not the permission is granted.
        binding.root.setOnClickListener {
            checkNavigationPermission(context as FragmentActivity) {
                startNavi()
            }
            view.trackButtonClick("开始导航")
        }
    }

    private fun startNavi() {
        // getDeviceBean runs inside the holder's scope; a null bean ends the click without
        // navigating. With a DeviceBean argument, this call resolves to the suspend toNaviLocation
        // overload.
        scope().launch {
            getDeviceBean()?.let { device ->
                toNaviLocation(
                    context as FragmentActivity,
                    device,
                    supportChangeNaviType,
                    supportScreenCast
                )

            }
        }
    }

    override fun onVisibleChange(visible: Boolean) {
        // Posting defers the change to the view's message queue. With alwaysVisible true in a
        // domestic build, visible=false still leaves the view VISIBLE.
        view.post {
            if (alwaysVisible && NBAppConfig.isDomestic()) {
                view.visibility = View.VISIBLE
                return@post
            }
            view.isVisible = visible
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // A null result leaves supportScreenCast at its previous value. Only an explicit boolean
        // in the frame overwrites it, and the next navigation start then reads it.
        parseExtraBool("support_screen_cast", frame)?.let {
            supportScreenCast = it
        }
    }
}

/**
 * 检查导航权限
 */
fun checkNavigationPermission(
    ctx: FragmentActivity,
    needBackgroundLocation: Boolean = true, startCallback: ()->Unit
) {
    val permissionBean = NbPermissionBean(
        R.string.permission_location_title,
        R.string.permission_location_content_main,
        NbPermission.PERMISSION_LOCATION_ORDER
    )
    // methodNext is the continuation handed to the permission dialog. On Android 10 (API Q) and
    // above, when needBackgroundLocation is true, it first requests background location; on older
    // versions it goes straight to the GPS check.
    permissionBean.methodNext = {
        if (needBackgroundLocation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val rxPermissions = RxPermissions(ctx)
            rxPermissions.request(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                .subscribe {
                    if (it) {
                        checkGpsThenStart(ctx, startCallback)
                    } else {
                        // On denial, startCallback is never called; the user is offered the app
                        // settings page instead.
                        ctx.dismissLoadingDialog()
                        NbAlertDialog.Builder(ctx).setMessage(R.string.ble_unlock_permission_location_subtitle)
                            .setPositiveButton(R.string.to_setting) { _, _ ->
                                SysSettingUtils.toAppSetting(ctx)
                            }.create().show()
                    }
                }
        } else {
            checkGpsThenStart(ctx, startCallback)
        }
    }
    // Cancelling the permission dialog only closes the loading dialog, so startCallback never runs.
    permissionBean.methodCancel = { _: Boolean, _: Boolean -> ctx.dismissLoadingDialog() }
    permissionBean.methodSuperLinkClick = {
        AgreementManager.toPrivacyPolicy(true)
    }
    NbPermission.showNbPermissionDialog(ctx, permissionBean)
}

/**
 * 检查GPS，开启了才能进行导航
 */
private fun checkGpsThenStart(
    activity: FragmentActivity,
    startCallback: ()->Unit
) {
    // startCallback runs only with GPS on. Otherwise the loading dialog is closed and the user is
    // pointed to the location settings, and navigation does not resume by itself afterwards.
    if (SysSettingUtils.isGpsEnabled(activity)) {
        startCallback()
    } else {
        activity.dismissLoadingDialog()
        showLocationDialog(activity)
    }
}

private fun showLocationDialog(context: Context) {
    NbAlertDialog.Builder(context)
        .setMessage(R.string.moment_location_dlg_message)
        .setPositiveButton(R.string.moment_to_location_setting) { _, _ ->
            SysSettingUtils.toLocationServiceSetting(context)
        }
        .setNegativeButton(R.string.cancel) { _, _ -> }
        .create()
        .show()
}

fun toNaviLocation(
    activity: FragmentActivity,
    deviceId: Int,
    deviceTag: String,
    supportChangeNaviType: Boolean,
    supportScreenCast: Boolean,
    endLocation: NBLocation? = null,
    supportSimpleNavi: Boolean = supportChangeNaviType,
    fromShare: Boolean = false,
    onlyGetAddress: Boolean = false,
    onAddressResult: ((address: NBLocation) -> Unit)? = null
) {
    // Without a network, the function closes the loading dialog and returns before any permission
    // prompt, so nothing opens.
    if (!checkNetwork()) {
        activity.dismissLoadingDialog()
        return
    }
    // is_support_simple_navi is always put; "data" is present only when a destination was given.
    val extras = Bundle().apply {
        putBoolean("is_support_simple_navi", supportSimpleNavi)
        if (endLocation != null) {
            putSerializable("data", endLocation)
        }
    }
    // The screen-cast flag is stored under deviceTag before the permission check, so it is
    // recorded even if the user then cancels.
    activity.setSupportScreenCast(deviceTag, supportScreenCast)

    // Background location is requested only when onlyGetAddress is false. Because the activity's
    // lifecycleScope launches the open, it is tied to that activity.
    checkNavigationPermission(activity, !onlyGetAddress) {
        (activity).lifecycleScope.launch {
            MobileDashNaviLocationActivity.open(
                activity,
                deviceId,
                deviceTag,
                supportChangeNaviType,
                supportScreenCast,
                extras,
                fromShare = fromShare,
                onlyGetAddress,
                onAddressResult
            )
        }
    }
}

/**
 * 跳转到导航页面
 */
suspend fun toNaviLocation(
    activity: FragmentActivity,
    deviceBean: DeviceBean?,
    supportChangeNaviType: Boolean = false,
    supportScreenCast: Boolean,
    endLocation: NBLocation? = null,
    fromShare: Boolean = false
) {
    // A null bean returns without showing the loading dialog, so there is nothing to dismiss. An
    // expired-service alert also returns early, before the loading dialog.
    if (deviceBean == null) return
    if (showServiceExpiredAlertIfNeeded(activity, deviceBean)) return

    activity.showLoadingDialog()
    val navigationDestination: NBLocation? = endLocation
    // These locals shadow the parameters and OR them with the device's own flags. For example,
    // supportChangeNaviType=false with isSupportChangeNaviType()==true gives true, and a null from
    // the device counts as false.
    val supportChangeNaviType: Boolean = supportChangeNaviType || deviceBean.isSupportChangeNaviType() == true
    val supportSimpleNavi: Boolean = deviceBean.isUnSupportSimpleNavi() != true
    // wnumber must be non-null here, otherwise the !! throws.
    val supportScreenCast: Boolean = supportScreenCast || deviceBean.isSupportMapNavi() == true || activity.isSupportScreenCast(deviceBean.wnumber!!)
    val showNaviAgreementAlert = deviceBean.showNaviAgreementAlertIfSupport(activity) { _, which ->
        if (which == DialogInterface.BUTTON_POSITIVE) {
            jumpToNavi(
                activity,
                deviceBean,
                supportChangeNaviType,
                supportScreenCast,
                navigationDestination,
                supportSimpleNavi,
                fromShare
            )
        }
    }

    // If the agreement alert is not shown (null or false), navigation proceeds at once. If it is
    // shown, the loading dialog closes now and jumpToNavi runs only when the positive button is
    // pressed.
    if (showNaviAgreementAlert != true) {
        jumpToNavi(
            activity,
            deviceBean,
            supportChangeNaviType,
            supportScreenCast,
            navigationDestination,
            supportSimpleNavi,
            fromShare
        )
    } else {
        activity.dismissLoadingDialog()
    }
}

private fun jumpToNavi(
    activity: FragmentActivity,
    deviceBean: DeviceBean,
    supportChangeNaviType: Boolean,
    supportScreenCast: Boolean,
    navigationDestination: NBLocation?,
    supportSimpleNavi: Boolean,
    fromShare: Boolean
) {
    // vehicleType is passed in the deviceId position and wnumber in the deviceTag position of the
    // non-suspend toNaviLocation. That overload checks the network and permissions again, so the
    // click path meets checkNavigationPermission twice.
    val vehicle = deviceBean.vehicleType
    val wnumber = deviceBean.wnumber!!
    toNaviLocation(
        activity,
        vehicle,
        wnumber,
        supportChangeNaviType,
        supportScreenCast,
        navigationDestination,
        supportSimpleNavi,
        fromShare
    )
}

fun showServiceExpiredAlertIfNeeded(context: Context, deviceBean: DeviceBean?): Boolean {
    // Only overseas builds can block. A null bean, or an isServiceExpired of null, counts as not
    // expired. A true return tells the caller to stop.
    if (NBAppConfig.isOverseas() && deviceBean != null && deviceBean.isServiceExpired == true) {
        showServiceExpiredAlert(context)
        return true
    }
    return false
}

private fun showServiceExpiredAlert(context: Context) {
    // Because the alert is not cancelable, it can only be closed through the OK button, which has
    // no action attached.
    NbAlertDialog.Builder(context)
        .setCancelable(false)
        .setTitle(R.string.title_service_expired)
        .setMessage(R.string.msg_service_expired)
        .setPositiveButton(R.string.ok, null)
        .create().show()
}
