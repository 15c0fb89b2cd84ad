/*
 * Shows one served value as a titled card with an optional icon and a unit label, starting from a
 * 0.0 placeholder. Incoming data is stored and formatted through formatDistance, and the stored
 * value is redrawn whenever the unit changes; setType can switch the card to a background-image
 * layout.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.util.Log
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import cn.valsaro.commonlibs.app.Unit
import cn.valsaro.device.widget.DataDisplayView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.TAG

open class DataDisplayViewHolder(
    context: Context,
    config: CommonViewConfig,
    deviceServerId: Int,
    deviceTag: String,
) : BtDynamicViewHolderImpl<CommonViewConfig>(
    context,
    DataDisplayView(context),
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * Last raw data from onServeValue, kept so that onUnitChanged can redraw it; null until the
     * first value arrives.
     */
    private var value: Any? = null

    private val dataDisplayView: DataDisplayView = view as DataDisplayView

    init {
        dataDisplayView.setTitle(this.title)
        if(config.type?.startsWith("bg_img") != true) {
            //如果不是背景图样式，则根据config是否存在icon配置来判断图标的显示隐藏
            if(config.icon != null) {
                loadImage(dataDisplayView.iconView)
            } else {
                dataDisplayView.iconView.isVisible = false
            }
        }
        dataDisplayView.setValue("0.0",getUnit())
    }

    fun getDataDisplayView(): DataDisplayView = dataDisplayView

    override fun onServeValue(data: Any, adaptCurrentUnit: Number?) {
        super.onServeValue(data, adaptCurrentUnit)
        value = data
        Log.d(TAG, "onServeValue: $title $adaptCurrentUnit")
        // An Int adapted value is shown as is, any other Number becomes a Double and so gets
        // decimal formatting, and a null one falls back to the raw data; for example 12.34f is
        // shown as 12.3.
        setValue(if (adaptCurrentUnit is Int) adaptCurrentUnit else adaptCurrentUnit?.toDouble() ?: data)
    }

    private fun setValue(value: Any?) {
        // Null is ignored, so the placeholder or the previous text stays.
        value ?: return
        dataDisplayView.setValue(formatDistance(value, getUnit()), getUnit())
    }

    override fun setBackgroundColor(color: Int) {
        dataDisplayView.mBinding.root.setCardBackgroundColor(color)
    }

    fun setType(type: String?) {
        dataDisplayView.bgImageView.let { imageView ->
            when(type) {
                "bg_img" -> {
                    dataDisplayView.mBinding.tvTitle1.also {
                        it.text=title
                        it.isVisible =true
                    }
                    dataDisplayView.mBinding.tvTitle.isVisible=false
                    dataDisplayView.mBinding.tvUnit.isVisible=false
                    dataDisplayView.mBinding.tvValue.isVisible=false
                    dataDisplayView.iconView.isInvisible =true
                    loadImage(imageView)
                }
                else->{}
            }
        }
    }

    override fun onUnitChanged(unit: Unit) {
        super.onUnitChanged(unit)
        setValue(value)
    }
}
