/*
 * Decides once, while being built, whether to show an expired-service card for the current device,
 * and handles taps on it. It stays hidden unless the device exists, is a motor, e-bike or scooter,
 * is not a shared device and has a serviceSurplusTime below zero. When shown, it records a "show"
 * analytics event. A tap either opens a React Native page or asks the app to switch to the member
 * tab, depending on region and a per-device flag.
 */
package cn.valsaro.device.motor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.util.lifecycleScope
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.isScooter
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.widget.AlertCardView
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.SwitchTabEvent

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

/**
 * 智能服务费到期提示
 */
class ServiceExpiredView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AlertCardView(context, attr, defStyleAttr) {

    init {
        this.visibility = View.GONE
        // Visibility is checked only here, so later changes to the current device do not show or
        // hide the card again.
        val deviceBean = DeviceManager.getCurrentDeviceBean()
        if (deviceBean != null
            && (deviceBean.isMotor || deviceBean.isEbike || deviceBean.isScooter)
            && deviceBean.serviceSurplusTime < 0
            && !deviceBean.isShareDevice
        ) {
            this.visibility = View.VISIBLE
            AnalyticsClient.track(
                "show",
                mapOf(
                    "pg_id" to "dev_mre",
                    "obj_id" to "TIPS",
                    "tit_nm" to "智能服务费已过期****",
                    "vip_typ" to "非会员"
                )
            )
            this.setOnClickListener {
                Tracker.onClick(it)
                // The device is read again when the card is tapped, so it may differ from the one
                // checked at build time; if it is null, the tap does nothing.
                val deviceBean = DeviceManager.getCurrentDeviceBean()
                if (deviceBean != null) {
                    val enableVip66 =
                        TopGuideConfigRepository.isEnableVip66(deviceBean.wnumber)
                    // Overseas builds, or devices whose wnumber does not enable Vip66, go to the
                    // React Native page. A scooter opens "SmartService" with route "smartEnter";
                    // any other device opens "AfterService.motorcycle" with route "CloudService".
                    if (NBAppConfig.isOverseas || !enableVip66) {
                        val locale = if (deviceBean.isScooter) "SmartService" else "AfterService.motorcycle"
                        val params = if (deviceBean.isScooter) "smartEnter" else "CloudService"
                        (ProviderManager.getProvider("/react/provider") as RNProvider).toRNPage(
                            locale, mapOf("route" to params)
                        )
                    } else {
                        // The click event is recorded only on this member-tab path, not on the
                        // React Native path.
                        AnalyticsClient.track(
                            "click",
                            mapOf(
                                "pg_id" to "dev_mre",
                                "obj_id" to "TIPS",
                                "tit_nm" to "智能服务费已过期****",
                                "vip_typ" to "非会员"
                            )
                        )
                        // The tab switch goes out as a JSON payload naming the "member" tab, from
                        // a coroutine started in lifecycleScope.
                        lifecycleScope.launch {
                            EventFlow.emit(SwitchTabEvent("{\"parameters\":{\"tab\":\"member\"}}"))
                        }
                    }
                }
            }
        }
    }
}
