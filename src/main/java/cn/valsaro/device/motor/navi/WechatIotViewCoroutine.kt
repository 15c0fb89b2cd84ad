/*
 * Shows the header's Wechat IoT prompt only when the device's dynamic config allows it and the sn
 * is not yet bound, and logs a tips-shown event first. Tapping the text logs a click and opens the
 * binding flow. Tapping close asks for confirmation through the activity's dialog.
 */
package cn.valsaro.device.motor.navi

import androidx.core.view.isVisible

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.LayoutDashNaviHeaderBinding
import cn.valsaro.device.dynamic.isShowWechatIot
import cn.valsaro.device.iot.IotClient
import cn.valsaro.device.motor.NaviSpManager

import kotlinx.coroutines.CoroutineScope

internal class WechatIotViewCoroutine(private val device: DeviceBean, private val sn: String, private val activity: DashNaviLocationActivity, private val binding: LayoutDashNaviHeaderBinding) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        if (!device.isShowWechatIot()) return
        if (IotClient.isBind(sn)) return
        AnalyticsClient.trackTipsShow(activity.getPageId(), activity.getPrePageId(), "发送微信位置到App快速发起导航")
        binding.wechatGroup.isVisible = true

        binding.tvWechat.setOnClickListener {
            AnalyticsClient.trackTipsButtonClick(activity.getPageId(), activity.getPrePageId(), "发送微信位置到App快速发起导航", "")
            IotClient.navigateToBind(activity, sn, device.vehicleType)
        }
        binding.ivCloseWechat.setOnClickListener {
            activity.trackButtonClick("关闭")
            // The closed state is saved for this sn and the group hidden only after the dialog's
            // confirm callback runs.
            activity.showCloseWechatIotDialog {
                NaviSpManager.setWechatGuideClose(sn)
                binding.wechatGroup.isVisible = false
            }
        }
    }
}
