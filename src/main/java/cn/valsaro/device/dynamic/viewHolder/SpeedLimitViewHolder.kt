/*
 * A settings card that opens the accelerator limit dialog for its device when tapped. It first
 * checks that the device is connected, and otherwise shows a toast and stops. The first entry of
 * subViews, if there is one, is only logged. addView is overridden with an empty body, so calls to
 * it add nothing to this holder.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.View
import android.view.ViewGroup

import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.R
import cn.valsaro.device.kart.AcceleratorLimitDialog
import cn.valsaro.device.util.isConnected
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig

import com.apkfuns.logutils.LogUtils

class SpeedLimitViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    deviceServerId: Int,
    deviceTag: String
) : DetailSettingJumpViewHolder<T>(context, config, deviceServerId, deviceTag) {

    var subViews: List<SeekBarConfig>? = null

    init {
        cardView.setOnClickListener {
            if (!isConnected(deviceTag)) {
                ToastUtils.showToast(context, R.string.bluetooth_first)
                return@setOnClickListener
            }
            // takeUnless turns an empty list into null, so limitMinAndMax is null for a null or
            // empty list and the log below is skipped.
            val limitMinAndMax = subViews?.takeUnless { it.isEmpty() }?.firstOrNull()
            limitMinAndMax?.let {
                LogUtils.d("speed limit min: ${it.min}, max: ${it.max}")
            }
            AcceleratorLimitDialog(context, deviceTag).show()
        }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {}
}
