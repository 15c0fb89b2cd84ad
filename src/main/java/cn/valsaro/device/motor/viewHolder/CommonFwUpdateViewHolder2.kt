/*
 * Shows a firmware-update card for one device: init picks four background colours by dark mode and
 * sets the card icon, a prepared device with a matching tag triggers checkUpdate, and
 * checkUpdate(sn) runs checkUpdateImpl in a coroutine and expands or collapses the card from the
 * returned bundle. checkUpdateImpl returns null here, so subclasses supply the real check, and
 * getTitle and getSubTitle can be overridden to change the card text.
 */
package cn.valsaro.device.motor.viewHolder

import android.content.Context
import android.view.View
import androidx.core.graphics.toColorInt
import androidx.lifecycle.LifecycleObserver
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonres.isDarkMode
import cn.valsaro.device.R
import cn.valsaro.device.getDeviceTag
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.collapse
import cn.valsaro.tools.util.expand
import kotlinx.coroutines.launch

open class CommonFwUpdateViewHolder2(
    context: Context,
    config: CommonViewConfig,
    attachDeviceServerId: Int,
    deviceTag: String,
) : CommonFwUpdateViewHolder(context, config, attachDeviceServerId, deviceTag), LifecycleObserver,
    RNProvider.OnRNPageListener {

    init {
        // 若想变更颜色，请在此处进行变更
        val bgColors = if (context.isDarkMode()) {
            intArrayOf(
                "#182731".toColorInt(),
                "#29303d".toColorInt(),
                "#322E3C".toColorInt(),
                "#3A2D3A".toColorInt(),
            )
        } else {
            intArrayOf(
                "#E2F0FA".toColorInt(),
                "#F0F3FC".toColorInt(),
                "#F1ECF6".toColorInt(),
                "#F1E5EF".toColorInt()
            )
        }

        // Both the light and the dark array hold four colours, so either branch passes the same
        // count to setBackgroundColors.
        setBackgroundColors(bgColors)
        commonCardView.getIconView().setImageResource(R.mipmap.nb_ic_tft_fw_update)
    }

    override fun onLifecycleResume() {
    }

    override fun onDevicePrepareSuccess(device: NbBluetoothDevice) {
        // Devices whose tag differs from this holder's deviceTag are ignored, so a holder reacts
        // only to its own device.
        if (device.getDeviceTag() == deviceTag) {
            checkUpdate()
        }
    }

    /**
     * 从 RN 升级页面返回的监听
     */
    override fun onExitRNPage(moduleName: String) {

    }

    override fun checkUpdate(sn: String) {
        this.scope().launch {
            try {
                // 统一方法检查固件升级信息
                val firmwareBundle = checkUpdateImpl(sn)
                // 检查升级信息是否为空，不为空则继续
                firmwareBundle?.let { firmware ->
                    // 收到下发的升级信息，停止动画
                    view.clearAnimation()
                    // 判断是否有新的升级信息，没有则隐藏升级入口
                    if (firmware.newCount > 0) {
                        // 设置固件信息
                        firmwareInfo = firmware
                        commonCardView.title = getTitle(firmware)
                        // A null subtitle keeps the description view's earlier visibility and
                        // text.
                        getSubTitle(firmware)?.let {
                            commonCardView.getTvCardDesc().run {
                                visibility = View.VISIBLE
                                text = it
                            }
                        }
                        // 更新强制弹窗的条件处理
                        updateCloseButtonVisibilityForForceAlert(firmware)
                        // 固件升级入口未显示时，展开固件升级入口
                        if (view.visibility != View.VISIBLE) {
                            view.expand(500)
                        }
                    } else {
                        // 固件信息存在 && firmwareBundle 中没有新的信息
                        // 隐藏页面
                        if (view.visibility == View.VISIBLE) {
                            view.collapse()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    open suspend fun checkUpdateImpl(sn: String) : FirmwareBundle? {
        return null
    }

    open fun getTitle(firmware: FirmwareBundle?): CharSequence {
        return context.getString(R.string.found_new_tft_fw)
    }

    open fun getSubTitle(firmware: FirmwareBundle?): CharSequence? {
        // Only the first valid firmware is used, so with no valid firmware or no version the
        // subtitle is null.
        return firmware?.validFirmwares?.firstOrNull()?.version?.let { "V" + versionToString(it) }
    }
}
