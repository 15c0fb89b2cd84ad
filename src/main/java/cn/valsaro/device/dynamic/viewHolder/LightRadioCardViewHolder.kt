/*
 * Renders one selectable light card. A tap always sends the switch-on command, and the card's
 * colour button opens a picker dialog for its child lights. setChildConfig has to run before the
 * picker is opened, because it fills the colour list the dialog is given. Device replies arrive in
 * onResponse, where every colour entry parses the frame. Picker choices go out through
 * sendColorCommand as a write followed by a delayed read. onSwitch records the selected state that
 * the visibility hook checks before reporting a show event.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.event.trackButtonClick
import cn.valsaro.commonlibs.util.safeClick
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.trackSwitchShowEvent
import cn.valsaro.device.widget.LightColorPickerView
import cn.valsaro.device.widget.dialog.LightColorPickerDialog
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.SwitcherViewConfig
import cn.valsaro.library.bluetooth.dynamic.viewHolder.DynamicSwitcherViewHolder
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.tools.util.DisplayUtils
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**

灯光单选卡片的view holder，可通过取色器设置子灯光颜色

 */
class LightRadioCardViewHolder<T : SwitcherViewConfig>(
    context: Context, config: T, attachDeviceServerId: Int, deviceTag: String
) : DynamicSwitcherViewHolder<T>(
    context, RadioCardView(context), config, attachDeviceServerId, deviceTag
) {

    /**
     * Last state given to onSwitch; it starts false, so no show event is tracked until the device
     * reports this card on.
     */
    private var selectState = false

    /**
     * The cast holds because the constructor passes a new RadioCardView to the base class as the
     * holder's view.
     */
    private val radioView: RadioCardView = view as RadioCardView
    /**
     * One entry per child config accepted by setChildConfig, in config order; the picker builder
     * is handed this list on every colour click, and onResponse updates its entries in place.
     */
    private var lightColors = mutableListOf<LightColorBean>()
    
    init {
        radioView.title = title ?: ""
        loadImage(config.icon, radioView.getIconView())

        // A tap only ever selects: it sends on, with false as the second argument, and never off.
        // Taps are ignored while checkDisable reports the card disabled. The click is tracked with
        // the title resolved for deviceId in "zh" before the command goes out.
        radioView.safeClick {
            coroutineScope().launch(Dispatchers.Main) {
                if (checkDisable()) {
                    return@launch
                }
                val title = DynamicConfigManager.getInstance().getString(deviceId, config.title, "zh")
                radioView.trackButtonClick(title, mapOf("md_val" to title))
                sendSwitchCommand(true, false)
                // 埋点
                if (config.on?.command == "setWindowLightMode") {
                    AnalyticsClient.track(
                        "click",
                        mapOf(
                            "pg_id" to "dev_mre_lgt",
                            "obj_id" to "\u5f00\u5173",
                            "btn_nm" to "\u6a71\u7a97\u6c1b\u56f4\u706f",
                            "sw_sts" to "\u5f00",
                            "lgt_eff" to title,
                            "pre_pg_id" to "dev_mre"
                        )
                    )
                }
            }
        }
        radioView.setPadding(0, 0, 0, DisplayUtils.dp2px(10f).toInt())
        radioView.getCardView().setCardBackgroundColor(ContextCompat.getColor(context,R.color.light_card_tail_unselected))
        setDisableTouchIntercept(radioView.getColorPicker())
        // A fresh dialog is built on every colour click from the current lightColors; a null
        // colour from the picker is dropped without sending anything.
        radioView.setOnColorClickListener {
            val builder = LightColorPickerDialog.Builder(context)
            builder.lightColors = lightColors
            builder.listener = (object : LightColorPickerView.OnColorChangedListener {
                override fun onColorChanged(colorBean: LightColorBean?) {
                    sendColorCommand(colorBean ?: return)
                }

            })
            val dialog = builder.build()
            dialog.show()
        }

    }

    /**
     * Keeps the view and selectState in step, so the visibility hook sees the latest device state.
     */
    override fun onSwitch(on: Boolean) {
        radioView.onSwitch(on)
        selectState = on
    }
    
    /**
     * A show event is reported only when the card becomes visible while selected; hiding, or
     * showing an unselected card, sends nothing.
     */
    override fun onViewOnScreenVisibilityChanged(isVisible: Boolean) {
        super.onViewOnScreenVisibilityChanged(isVisible)
        if (isVisible && selectState) {
            val title = DynamicConfigManager.getInstance().getString(deviceId, config.title, "zh")
            trackSwitchShowEvent(true, mapOf("md_val" to title))
        }
    }

    /**
     * Every Bluetooth write from this card passes useFlag as false, whatever the caller asked for.
     */
    override fun writeByBt(on: Boolean, command: String, useFlag: Boolean) {
        super.writeByBt(on, command, false)
    }

    /**
     * Only the holder's own card view is added as a normal child; every other non-null child
     * becomes a dot on the radio card, and null is ignored.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if(child == view) {
            super.addView(child, index, params)
            return
        }
        if (child != null) {
            radioView.addDot(child)
        }
    }

    /**
     * Appends one LightColorBean per child and never clears the list, so a second call duplicates
     * entries; a null list does nothing.
     */
    fun setChildConfig(subViews: List<InfoViewConfig>?) {
        if (subViews != null) {
            for (info in subViews) {
                var hasWhite = 0
                var colorSpace = "rgb"
                // The colour space comes from extra.extra_str, a JSON string whose color_space
                // object holds space and hasWhite; without them the defaults are rgb and 0. A
                // missing key or wrong type throws here, and that child is skipped with no entry
                // added.
                try{
                    info.extra?.let {
                        if (it.has("extra_str")) {
                            val extraJson = JsonParser.parseString(it.get("extra_str").asString).asJsonObject
                            if (extraJson.has("color_space")) {
                                val colors = extraJson.get("color_space").asJsonObject
                                colors?.let {
                                    colorSpace = it.get("space").asString
                                    hasWhite = it.get("hasWhite").asInt
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    Log.e(javaClass.name,"setChildConfig e:$e ")
                    continue
                }
                // Example: type color_dot_rgb.color_dot with space rgba gives hasColor true, and
                // the same type with rgb gives false. The white flag is set by type
                // common.color_dot_white or by hasWhite 1.
                val hasColor = info.type=="color_dot_rgb.color_dot" && "rgba" == colorSpace

                lightColors.add(
                    LightColorBean(
                        getString(info.title), 0, info.on?.command, info.value?.command,
                        info.type == "color_dot_rgb.color_dot",
                        info.type=="common.color_dot_white"||hasWhite==1, info as CommonViewConfig, hasColor
                    )
                )
            }
        }
    }

    /**
     * Base handling runs first, then every colour entry parses the same frame.
     */
    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        lightColors.forEach {
            it.parseColor(frame)
        }
    }
    /**
     * The write goes out at once, and the read of the same entry is posted to the view 200 ms
     * later, so it is queued after the write.
     */
    fun sendColorCommand(colorBean: LightColorBean) {
        val color = colorBean.getSendColor()
        sendCommand(colorBean.writeCommand, color)
        view.postDelayed({
            sendCommand(colorBean.readCommand)
        }, 200)
    }
}
