/*
 * Switches an e-bike's ACC (engine) on and off, building on ChangeAccView and reading its texts
 * from dynamic config keyed by deviceServerId. Construction starts a fetch of the animation path
 * used by the guide dialog. When config requests for this tag finish while device is null,
 * lockState is restored from the cached "acc_status" value. toggle asks EBikeDevice.changeEngine
 * for the opposite state and commits lockState only on success. Result codes 101 and 102 open a
 * guide dialog, which the user can turn off for later through a stored preference.
 */
package cn.valsaro.device.motor.widget

import android.app.Dialog
import android.content.Context
import androidx.annotation.StringRes
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.ebike.EBikeDevice
import cn.valsaro.device.widget.dialog.MotorAccDialog
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bytedance.applog.tracker.Tracker
import com.opensource.svgaplayer.SVGACallback
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenAccView(
    context: Context,
    deviceServerId: Int,
    deviceTag: String,
    config: SwitcherViewConfig
) : ChangeAccView(context, deviceServerId, deviceTag, config) {



    /**
     * The fetch starts at construction so svgaPath may already be set when the guide dialog reads
     * it; while it is still null, the dialog uses the bundled animation.
     */
    init {
        lifecycleScope.launch {
            fetchSvgaPath()
        }
    }

    /**
     * A lock of true resolves the config.title key, and false resolves config.tips.
     */
    override fun getStateDesc(lock: Boolean): String {
        return getString(if (lock) config.title else config.tips)
    }

    /**
     * Only state 1 passes the tap to the parent; any other state shows the off alert title as a
     * toast.
     */
    override fun onSingleTap(callback: SVGACallback) {
        if (state == 1) {
            super.onSingleTap(callback)
        } else {
            val message = getString(config.off?.alert?.title)
            ToastUtils.showToast(context, message, false)
        }
    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // Finishes for other tags are ignored, and the cache is only read while device is null.
        if (deviceTag != this.deviceTag) return
        if (device != null) {
            return
        }
        lifecycleScope.launch {
            val value = HttpCacheClient.getCacheValue(deviceTag, "acc_status")
            if (value != null) {
                // A cached status of 1 means the ACC is open
                lockState = value != 1
            }
        }
    }

    fun getString(key: String?): String {
        return DynamicConfigManager.getInstance().getString(deviceServerId, key)
    }

    override fun toggle() {
        val bean = DeviceManager.findDeviceByTag(deviceTag) ?: return
        val ctx = context
        lifecycleScope.launch {
            // A lockState of false gives true; true or null gives false.
            val newState = lockState == false
            val error = EBikeDevice.changeEngine(ctx, bean, newState) {
                // Any other result code is ignored here.
                when (it) {
                    101 -> showGuideDialog()
                    102 -> showGuideDialog()
                }
            }
            // lockState changes only on success; on failure it keeps its old value and showFailed
            // runs.
            if (error == null) {
                lockState = newState
            } else {
                error.message?.let {
                    ToastUtils.showToast(ctx, it, false)
                }
                showFailed()
            }
        }
    }

    private fun showGuideDialog() {
        // This returns early once the user has ticked the check box in an earlier dialog.
        if (sp.get<Boolean>("skip_acc_guide", false) == true) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            val deviceModel = DeviceManager.currentDeviceBean?.model
            @StringRes
            val strId = when (deviceModel?.btBroadcastId) {
                16384 -> R.string.svga_ebike_myon_open_acc
                16640 -> R.string.svga_ebike_xafari_open_acc
                17152 -> R.string.svga_ebike_open_acc
                else -> R.string.svga_ebike_open_acc
            }
            val builder = MotorAccDialog.Builder(context)
                .setAutoCloseTime(15, TimeUnit.SECONDS)
                .setMessage(context.getString(R.string.ebike_open_acc_alert_msg))
            val path = this@OpenAccView.svgaPath
            // Remote paths load by URL, others from a local file; fall back to the bundled animation
            if (path == null || (if (path.startsWith("http")) builder.setSVGAUrl(path) else builder.setSVGAFilePath(path)) == null
            ) {
                builder.setSVGA(builder.context.getString(strId))
            }
            // The check box state is saved under skip_acc_guide, so ticking it suppresses later
            // dialogs through the early return above.
            val dialog = builder.setCheckListener { button, isChecked ->
                Tracker.onCheckedChanged(button, isChecked)
                sp.put("skip_acc_guide", isChecked)
            }.build().also { it.show() }
            guideDialog = dialog
        }
    }
}
