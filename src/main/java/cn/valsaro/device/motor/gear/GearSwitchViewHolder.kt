/*
 * Extends the generic switch setting row for gear modes. It restyles the row's link as a small
 * blue button, mirrors the switch state into GearCustomDataManager and resets that value to false
 * when the row leaves the window. Link taps run through a coroutine that tracks the click, then
 * shows the not-enable alert instead of calling the caller's listener when such a condition
 * exists. Bluetooth responses update the row: a frame whose tag matches the value command prefixes
 * the title with the parsed value. A frame matching the rIconValue command selects icon text and
 * switch visibility from a JSON map held in the config's extra string.
 */
package cn.valsaro.device.motor.gear

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackSwitchShowEvent
import cn.valsaro.device.dynamic.viewHolder.DynamicSwitchSettingViewSubHolder
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.map.dp2px
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GearSwitchViewHolder<T : SwitcherViewConfig>(
    context: Context, config: T, deviceServerId: Int, deviceTag: String
) : DynamicSwitchSettingViewSubHolder<T>(
    context, config, deviceServerId, deviceTag
) {
    /**
     * Key looked up in that JSON map; its presence alone hides the switch, whatever its value.
     */
    private val isHidenSwitch = "isHidenSwitch"
    init {
        (settingItem.tvLink.apply {
            setTextColor(ContextCompat.getColor(context, R.color.color_white))
            background = context.getDrawable(R.drawable.bg_button_blue)
            textSize = 12f
            setPadding(
                dp2px(10f).toInt(),
                dp2px(4f).toInt(),
                dp2px(10f).toInt(),
                dp2px(4f).toInt()
            )
        })

    }


    /**
     * Only modes with an id are stored; with a null id the parent still handles the switch.
     */
    override fun onSwitch(on: Boolean) {
        super.onSwitch(on)
        val modeId = config.id
        if (modeId != null) {
            GearCustomDataManager.putModeValue(modeId, on)
        }
    }

    override fun setLink(title: String, clickListener: View.OnClickListener?) {
        // The caller's listener is wrapped, so every link tap is tracked, including taps that end
        // in the alert.
        super.setLink(title, View.OnClickListener {
            coroutineScope().launch(Dispatchers.Main) {
                AnalyticsClient.track("click",
                    mapOf(
                        "pg_id" to "dev_mre_cm",
                        "obj_id" to "开关按钮",
                        "btn_nm" to "${
                            DynamicConfigManager.getInstance()
                                .getString(deviceId, config.title, "zh")
                        }-去设置",
                    )
                )
                // show the blocking alert instead of opening the link when a condition is not met
                val condition = getNotEnableCondition()
                // When the condition carries an alert, apply shows it and leaves the coroutine, so
                // clickListener runs only when there is no condition or it has no alert.
                condition?.alert?.apply {
                    showAlert(this)
                    return@launch
                }
                clickListener?.onClick(it)
            }
        })
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        // 0 is fully transparent, which clears any background the row had.
        setBackgroundColor(0)

    }

    override fun onViewDetachedFromWindow(v: View) {
        super.onViewDetachedFromWindow(v)
        // Stores false for this mode, so a detached row no longer leaves its mode recorded as on.
        config.id?.let {
            GearCustomDataManager.putModeValue(it, false)
        }
    }



    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        // Frames without a command or tag are ignored after the parent has handled them.
        val responseCmd = frame.command ?: return
        val responseTag = responseCmd.tag ?: return
        val valueCmd = config.getCommonExtra()?.value?.command
        val responseValue = config.getCommonExtra()?.extraStr
        if (responseTag == valueCmd) {
            val data = frame.data
            if (data != null) {
                // A parsed value of 35 with the title Speed gives "35 Speed"; with no transform
                // the title is left unchanged.
                val value = config.getCommonExtra()?.value?.transform?.let { transform ->
                    transform.parse(data).toString()
                }
                value?.let {
                    settingItem.setTitle("$value $title")
                }
            }
        }

        config.getCommonExtra()?.valuesMap?.let {
            val iConValueConfig = it["rIconValue"]
            if (iConValueConfig != null &&
                iConValueConfig.command == responseTag
            ) {
                val data = frame.data
                data?.let {
                    // Normalizes the parsed value to an integer string, so 2.0 becomes "2"; an
                    // unparsable value becomes the text "null" because toString is called on a
                    // null Int.
                    val responseData = iConValueConfig.transform?.let { transform ->
                        transform.parse(it).toString()
                            .toFloatOrNull()?.toInt().toString()
                    }
                    // extraStr holds a JSON object mapping strings to strings and is parsed again
                    // on each matching frame; its keys are integer values and, optionally,
                    // isHidenSwitch.
                    val contentMap = Gson().fromJson<HashMap<String, String>>(
                        responseValue,
                        object : TypeToken<HashMap<String, String>>() {}.type
                    )
                    if (contentMap.containsKey(isHidenSwitch)){
                        settingItem.switchView.visibility = if (contentMap.containsKey(
                                isHidenSwitch
                            )
                        ) View.GONE else View.VISIBLE
                    }

                    if (responseData != null && contentMap.containsKey(
                            responseData
                        )
                    ) {
                        val showIconText = contentMap[responseData]
                        settingItem.setIconText(showIconText)
                        config.color?.let { color ->
                            settingItem.setIconTextBackgroundColor(
                                Color.parseColor(color.toInt().let { c -> (if (c ushr 24 == 0) "#%06X" else "#%08X").format(c) }))
                        }
                        if (showIconText != null) {
                            // The show event carries the switch's current checked state and the
                            // chosen icon text.
                            trackSwitchShowEvent(
                                settingItem.switchView.isChecked, mapOf(
                                    "btn_nm" to showIconText
                                )
                            )
                        }
                    }

                }

            }
        }
    }


}
