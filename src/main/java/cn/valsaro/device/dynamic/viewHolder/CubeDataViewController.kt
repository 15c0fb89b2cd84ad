/*
 * Shows a parsed float reading on a CubeDataView with a description and a unit, where the view is
 * either passed in or built from the context. The unit is set again on every resume, so the label
 * picks up whatever getUnit returns at that moment.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import cn.valsaro.device.widget.CubeDataView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

open class CubeDataViewController(context: Context,
                                  config: CommonViewConfig,
                                  deviceId: Int,
                                  deviceTag: String,
                                  val dataView: CubeDataView = CubeDataView(context))
    : BtDynamicViewHolderImpl<CommonViewConfig>(context, dataView, config, deviceId, deviceTag) {

    init {
        // A null title leaves the description unset.
        this.title?.let { dataView.setDesc(it) }
        dataView.setValue("--")
        dataView.setUnit(getUnit())
    }

    override fun onResume() {
        super.onResume()
        dataView.setUnit(getUnit())
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        // The unit-adapted value is shown, not the raw result.
        dataView.setValue(decimal(adaptUnitResult).toString())
    }

}
