/*
 * A settings row that turns the gesture control flag on the current motor device on or off. Init
 * inflates the shared setting-item layout, fills in the default icon and texts, and wires the
 * switch. User toggles go through setGesture to the base class's sendSwitch, and switchByDefault
 * writes GESTURE_ON to the device. updateViewByDefault makes the row visible only when the device
 * reports the gesture function, then sets the switch from the device's current flag.
 */
package cn.valsaro.device.motor.beacon.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAirlockSettingItemBinding
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import com.bumptech.glide.Glide
import com.bytedance.applog.tracker.Tracker

class GestureWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: SwitcherViewConfig? = null
) : ConfigurableSwitchWidget(context, attrs, defStyleAttr, config) {

    var binding: LayoutAirlockSettingItemBinding

    init {
        // Inflating with this widget as root attaches the layout to it, so the binding's views
        // live inside the widget.
        binding = LayoutAirlockSettingItemBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.layout_airlock_setting_item, this)
        )

        binding.ivSitlock.setImageResource(R.mipmap.ic_gesture)
        binding.tvTitleSitlock.text = context.getString(R.string.airlock_gesture_title)
        binding.tvContentSitlock.text = context.getString(R.string.airlock_gesture_subtitle)

        binding.switchViewSitlock
            .setOnCheckedChangeListener { buttonView, enable ->
                Tracker.onCheckedChanged(buttonView, enable)
                // 共享用户暂不支持
                DeviceManager.getCurrentDeviceBean()?.let {
                    // Shared devices get the switch flipped back and a toast, and nothing is sent;
                    // when there is no current device bean the toggle still goes through to
                    // setGesture.
                    if (it.isShareDevice) {
                        buttonView.isChecked = !enable
                        ToastUtils.showToast(context, R.string.contact_with_device_owner)
                        return@setOnCheckedChangeListener
                    }
                }
                setGesture(enable)
            }

        updateVisible()
    }

    override suspend fun updateViewByDefault() {
        // The cached rFunAppBool2 short is decoded with the GESTURE mark first, and the device is
        // only queried when there is no cache entry.
        val gestureEnabled = device?.getReadCommandCache("rFunAppBool2")
            ?.let { MotorBoolMark.GESTURE.bool(it.getShort()) }
            ?: device?.queryAppFunBool2(MotorBoolMark.GESTURE)
        // A null or false result keeps the row in its current visibility and skips reading the
        // switch state.
        if (gestureEnabled != true) return
        this.visibility = View.VISIBLE

        // If the query returns null, the switch keeps whatever state it already shows.
        device?.queryCtrlBool(MotorBoolMark.GESTURE_ON)?.let { boolean ->
            updateSwitchState(boolean)
        }
    }

    override fun updateSwitchState(enable: Boolean) {
        binding.switchViewSitlock.setCheckedImmediatelyNoEvent(enable)
    }

    private fun setGesture(enable: Boolean) {
        sendSwitch(enable)
    }

    override fun switchByDefault(enable: Boolean) {
        // The value is written as is, so a checked switch stores true in GESTURE_ON.
        device?.writeCtrlBool(MotorBoolMark.GESTURE_ON, enable)
    }

    override fun updateWidgetView(icon: String?, title: String?, tips: String?) {
        // runCatching keeps a failed image load from throwing, and a null argument keeps the
        // default set in init.
        icon?.let { runCatching { Glide.with(binding.ivSitlock).load(it).into(binding.ivSitlock) } }
        title?.let { binding.tvTitleSitlock.text = it }
        tips?.let { binding.tvContentSitlock.text = it }
    }

    fun updateView(icon: String?, title: String?, tips: String?) {
        icon?.let { runCatching { Glide.with(binding.ivAirlock).load(it).into(binding.ivAirlock) } }
        // Unlike updateWidgetView, a null title or tip clears the text to empty instead of keeping
        // the current one.
        binding.tvTitleAirlock.text = title ?: ""
        binding.tvContent.text = tips ?: ""
    }
}
