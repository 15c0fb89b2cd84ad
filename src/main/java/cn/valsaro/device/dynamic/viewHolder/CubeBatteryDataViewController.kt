/*
 * Shows a battery card: the title goes in the description and the parsed value in the second value
 * slot. The first value's unit comes from a "capacity" entry in the config's extra JSON, through a
 * text controller bound to the card's main value view. A value below 20 turns both values to the
 * warning color. On disconnect the second value resets to "--".
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.widget.CubeBatteryDataView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CubeBatteryDataViewController(
    context: Context,
    config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String,
    val dataView: CubeBatteryDataView = CubeBatteryDataView(context)
) : BtDynamicViewHolderImpl<CommonViewConfig>(context, dataView, config, deviceId, deviceTag) {
    init {
        title?.run(dataView::setDesc)
        dataView.setValue2("--")
        dataView.setUnit2(unit())

        // The extra object's "extra_str" field holds a JSON map of CubeExtraConfig entries. If the
        // extra object or the "capacity" key is missing, the rest of this chain is skipped.
        config.extra?.run {
            val gson = Gson()
            gson.fromJson<HashMap<String, CubeExtraConfig>>(
                get("extra_str")?.asString,
                object : TypeToken<HashMap<String, CubeExtraConfig>>() {}.type
            )
        }?.get("capacity")?.run {
            val capacityConfig = CommonViewConfig()
            capacityConfig.value = value
            capacityConfig.unitConfig = unitConfig
            // The controller is built on the card's main value TextView, and only its unit() is
            // read here, to label the first value.
            val capacityController =
                DynamicTextViewController(context, capacityConfig, deviceId, deviceTag, dataView.getTvValue())
            dataView.setUnit(capacityController.unit())
        }
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        dataView.setValue2(decimal(adaptUnitResult).toString())
        // The check uses result, not the unit-adapted value. For example, 19.5 is colored as a
        // warning and 20 is not.
        if (result < 20) {
            dataView.setValueColor(R.color.color_warn)
            dataView.setValue2Color(R.color.color_warn)
        } else {
            dataView.setValueColor(R.color.colorTextTitle)
            dataView.setValue2Color(R.color.colorTextTitle)
        }
    }

    /**
     * 连接状态变化
     */
    override fun onBtConnectStateChanged(connect: Boolean) {
        // A reconnect changes nothing here; values and colors stay until the next parse.
        if (!connect) {
            dataView.setValue2("--")
            dataView.setValueColor(R.color.colorTextTitle)
            dataView.setValue2Color(R.color.colorTextTitle)
        }
    }
}
