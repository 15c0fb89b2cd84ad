/*
 * Drives one ride-mode card in a dynamic list: it shows the configured title and icon, sends a
 * switch-on command when tapped, and restyles the card through onSwitch when the switch state
 * changes. Security-speed modes first go through the safety tips dialog, and the command is sent
 * only from that dialog's callback. Limit mode is set from config.jump. In that mode a selected
 * card ignores taps, counts as enabled, and lets jumpClick navigate. When on, the subtitle shows a
 * speed range, read from the device when a common extra exists, else taken from the static tips.
 */
package cn.valsaro.device.balance.viewHolder

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.loadImage
import cn.valsaro.device.kart.SafetyTipsDialogManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog
import java.math.RoundingMode
import java.text.NumberFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RideModeItemViewHolder<T : SwitcherViewConfig>(
    context: Context,
    config: T,
    attachDeviceServerId: Int,
    deviceTag: String
) :
    DynamicSwitcherViewHolder<T>(
        context,
        RidModeItemView(context),
        config,
        attachDeviceServerId,
        deviceTag
    ) {

    /**
     * Assigned in init by casting the view that the constructor hands to the superclass, so it is
     * set before any callback can use it.
     */
    private lateinit var radioView: RidModeItemView

    private val deviceServerId = attachDeviceServerId
    var isLimitMode = false

    init {
        radioView = view as RidModeItemView
        val config = config as CommonViewConfig
        // A non-null jump target is the only thing that turns on limit mode; nothing in this class
        // resets it afterwards.
        isLimitMode = config.jump != null

        radioView.title = title ?: ""
        loadImage(config.icon, radioView.getIconView())

        radioView.setDebounceClickListener {
            // Tapping a card that is already selected in limit mode does nothing; jumpClick covers
            // that case instead.
            if (isLimitMode && currentState) return@setDebounceClickListener

            if (isSecuritySpeedMode()) {
                handleSafetyTipsDialog()
            } else {
                sendSwitchCommand(true)
            }
        }
    }


    private fun isSecuritySpeedMode(): Boolean {
        // This is a prefix match, so any type starting with the constant counts; a null type gives
        // false.
        return config.type?.startsWith(SECURITY_SPEED_MODE) == true
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // The visible condition and the on-condition may be null; each enable condition is queried
        // separately.
        queryCondition(config.visibleCondition)
        config.enableConditions?.forEach {
            queryCondition(it)
        }
        queryCondition(config.on?.condition)
    }

    override fun onSwitch(on: Boolean) {
        if (on) {
            radioView.getTitleView().alpha = 1f
            val extra = config.getCommonExtra()?.value
            val tips = config.tips
            // The device read from the extra takes priority over the static tips; with neither,
            // the tips view is hidden.
            when {
                extra != null -> {
                    radioView.getTipsView().visibility = View.VISIBLE
                    updateSpeed(extra)
                }
                tips != null -> {
                    radioView.getTipsView().visibility = View.VISIBLE
                    updateSpeed(tips)
                }
                else -> {
                    radioView.getTipsView().visibility = View.GONE
                }
            }

            radioView.cardBackgroundColor = (
                ContextCompat.getColor(
                    context,
                    R.color.ride_mode_card_selected
                )
            )
        } else {
            radioView.getTipsView().visibility = View.GONE
            radioView.getTitleView().alpha = 0.6f
            radioView.cardBackgroundColor = (
                ContextCompat.getColor(
                    context,
                    R.color.ride_mode_card_unselected
                )
            )
        }
    }


    private fun handleSafetyTipsDialog() {
        // Already on means no dialog and no command, so repeated taps on a selected safety mode do
        // nothing.
        if (currentState) return

        SafetyTipsDialogManager.showTipsDialog(context, deviceServerId) {
            sendSwitchCommand(true)
        }
    }


    private fun updateSpeed(extra: ValueCommandConfig) {
        // If the frame, its data, the transform or the parsed value is null, it stops without
        // changing anything, so the subtitle keeps its previous text.
        sendCommand(extra.command) { frame ->
            if (frame != null) {
                val data = frame.data
                if (data != null) {
                    val transform = extra.transform
                    if (transform != null) {
                        val transform = transform.parse(data)
                        if (transform != null) {
                            updateCurrentSpeed(formatSpeed(transform))
                        }
                    }
                }
            }
        }
    }

    private fun updateSpeed(value: String) {
        updateCurrentSpeed(formatSpeed(value))
    }

    /**
     * A Float or numeric String is converted by UnitManager.convertDistance, then formatted with
     * at most one decimal rounded half-up, e.g. 12.25 gives "12.3" and 20.0 gives "20". The result
     * uses default-locale separators. Any other input, such as "abc", is returned as its toString.
     */
    private fun formatSpeed(value: Any): String {
        val valueNum = when (value) {
            is Float -> value
            is String -> {
                value.toFloatOrNull()
            }
            else -> {
                null
            }
        } ?: return value.toString()

        return NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 1
            minimumFractionDigits = 0
            roundingMode = RoundingMode.HALF_UP
        }.format(UnitManager.convertDistance(valueNum)) ?: value.toString()
    }

    private fun updateCurrentSpeed(speed: String?) {
        // Updates the view on the main dispatcher; a null speed leaves the subtitle unchanged. For
        // speed "25" it shows "0-25" followed by a space and the speed unit.
        GlobalScope.launch(Dispatchers.Main) {
            speed?.let { radioView.subTitle = "0-$speed ${UnitManager.getSpeedUnit()}" }
        }
    }

    /**
     * 限制模式下始终按可用处理
     */
    override fun updateEnableState(enable: Boolean) {
        super.updateEnableState(enable || isLimitMode)
    }

    /**
     * 始终以 useFlag = false 写入
     */
    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, useFlag = false)
    }

    fun jumpClick() {
        // Navigation happens only for a selected limit-mode card; every other case shows a
        // non-cancelable prompt whose OK click is reported to Tracker.
        if (isLimitMode && currentState) {
            navigate()
        } else {
            NbAlertDialog.Builder(context)
                .setTitle(R.string.window_prompt)
                .setMessage(R.string.ride_mode_disable_tips)
                .setPositiveButton(R.string.ok) { dialog, which -> Tracker.onClick(dialog, which) }
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .create()
                .show()
        }

    }

    companion object {
        private const val SECURITY_SPEED_MODE = "security_speed_mode"
    }
}
