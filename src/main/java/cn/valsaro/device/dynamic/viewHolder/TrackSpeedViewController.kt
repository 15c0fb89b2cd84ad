/*
 * Shows the current speed in a bordered badge. While Bluetooth is connected, the value comes from
 * the device's parsed data; while disconnected, it comes from the track provider's speed in metres
 * per second. Every shown value is also sent as a local "track_speed_changed" broadcast. The
 * holder registers with the provider in init and again on attach, and with UnitManager on attach.
 * Detaching removes both listeners and clears the provider's device speed.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.TrackViewListener
import cn.valsaro.commonres.widget.SubTextView
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutTrackSpeedBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.NumberUtils
import kotlin.math.abs

class TrackSpeedViewController constructor(
        parent: ViewGroup,
        config: CommonViewConfig,
        deviceId: Int,
        deviceTag: String,
        val child: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_track_speed, parent, false)
) : BtDynamicViewHolderImpl<CommonViewConfig>(parent.context, child, config, deviceId, deviceTag), TrackViewListener, UnitManager.UnitListener {
    /**
     * Found by the same id in child as viewBinding.tvSpeed, so both names touch the same text
     * view.
     */
    private val tvSpeed = child.findViewById<SubTextView>(R.id.tvSpeed)
    /**
     * Last raw value: the unconverted device result, or the provider speed in metres per second.
     */
    private var speed = 0f

    private val provider = ProviderManager.getProvider("/track/provider") as TrackProvider

    private val viewBinding = LayoutTrackSpeedBinding.bind(child)


    init {
        tvSpeed.text = "--"
        tvSpeed.setSubText(getUnit())
        tvSpeed.setMainTextBold(true)
        // Registered before attach, so onViewAttachedToWindow must avoid a second registration.
        provider.addTrackViewListener(this)

        updateUI(isBleConnected)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        super.onBtConnectStateChanged(connect)
        updateUI(connect)

        // On disconnect, the device speed stored in the provider is cleared.
        if (!connect) provider.setDeviceSpeed(null)

    }

    private fun updateUI(connect: Boolean) {
        // Connected means blue text and a blue border; disconnected means grey text (#777B8A) and
        // a lighter grey border (#C4C6CB).
        val color = if (connect) ContextCompat.getColor(context, R.color.color_blue) else Color.parseColor("#777B8A")
        viewBinding.speedBg.setBorderColor(if (connect) color else Color.parseColor("#C4C6CB"))
        with(viewBinding.tvSpeed) {
            setTextColor(color)
            setSubTextColor(color)
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The label shows the absolute value, but the broadcast below carries the signed value.
        tvSpeed.text = abs(adaptUnitResult).toString()
        notifySpeedChanged(adaptUnitResult)

        speed = result // 用原始结果，因为后面会监听unit变化重新转换
    }


    override fun onSpeedChanged(speedM: Float) {
        // While connected, provider speeds are dropped so only the device reading is shown.
        if (isBleConnected) return
        speed = speedM
        // Metres per second times 3.6 gives km/h before unit conversion; for example, 5 m/s
        // becomes 18.
        val abandon = NumberUtils.abandon(UnitManager.convertSpeed(speedM * 3.6F, 1), 1)
        tvSpeed.text = abandon.toString()
        notifySpeedChanged(abandon)
    }

    override fun onTrackStart() {}

    // 速度变化了要通知出去
    private fun notifySpeedChanged(speed: Float) {
        // The "speed" extra is a float in the currently displayed unit.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("track_speed_changed").apply {
            putExtra("speed", speed)
        })
    }

    override fun onTrackFinish(success: Boolean) {}

    override fun onGPSEnableChanged(enable: Boolean) {
    }

    override fun onDistanceChange(meters: Float) {}

    override fun onDurationChanged(timeInSeconds: Int) {}

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        UnitManager.addListener(this)
        // Removing first keeps a single registration even though init already added this listener.
        provider.removeTrackViewListener(this)
        provider.addTrackViewListener(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Clears the device speed stored in the provider once the view leaves the window.
        provider.setDeviceSpeed(null)
        provider.removeTrackViewListener(this)
        UnitManager.removeListener(this)
    }

    override fun onNotificationClick() {

    }

    /**
     * Reuses onSpeedChanged with the stored speed, so the number is only redrawn while
     * disconnected; the unit label is updated in both states.
     */
    override fun onUnitChanged(unit: Unit) {
        // 更新单位
        onSpeedChanged(speed)
        tvSpeed.setSubText(getUnit())
    }
}
