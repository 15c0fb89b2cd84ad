/*
 * Shows a duration given in minutes on a CubeDataDisplayView, switching to hours above 99. Init
 * sets the title, icon and a "--" placeholder. onParseFloat formats each value through
 * parseTimeValue, and a disconnect restores the placeholder.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import cn.valsaro.device.R
import cn.valsaro.device.widget.CubeDataDisplayView
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig

class CubeTimeDataDisplayViewHolder(context: Context, config: CommonViewConfig, deviceServerId: Int, deviceTag: String) :
    BtDynamicViewHolderImpl<CommonViewConfig>(context, CubeDataDisplayView(context), config, deviceServerId, deviceTag) {

    /**
     * The cast holds because the constructor passes a CubeDataDisplayView.
     */
    val dataDisplayView = view as CubeDataDisplayView

    val unitMin: String = context.getString(R.string.unit_minute_no_trans)
    val unitH: String = context.getString(R.string.unit_hour_no_trans)

    init {
        dataDisplayView.setTitle(title)
        loadImage(dataDisplayView.getIconView())
        dataDisplayView.setValue("--", unitH)
    }

    override fun setBackgroundColor(color: Int) {
        // The color goes to the card at the binding root, not to the holder view.
        dataDisplayView.mBinding.root.setCardBackgroundColor(color)
    }

    override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
        super.onParseFloat(originValue, result, adaptUnitResult)
        val pair = parseTimeValue(result)
        dataDisplayView.setValue(pair.first, pair.second)
    }

    private fun parseTimeValue(result: Float): Pair<String, String> {
        // 99 or less stays in minutes, e.g. 45.7 shows "45"; 100 and above switch to hours.
        val unit = if (result > 99) unitH else unitMin
        // For example, 900 min gives 15 and shows "15"; 120 gives 2.0 and shows "2"; 150 gives 2.5
        // and takes the one-decimal branch.
        val formatValue = if (result > 99) {
            val converValue = result / 60 //分钟转小时
            when {
                //如果大于 10，直接取整显示，不显示小数
                converValue > 10 -> converValue.toInt().toString()

                //没有浮点位，直接取整
                Math.rint(converValue.toDouble()).toFloat() == converValue -> converValue.toInt().toString()
                else -> decimal(1, converValue).toString()
            }

        } else result.toInt().toString()
        return Pair(formatValue, unit)
    }

    override fun onBtConnectStateChanged(connect: Boolean) {
        // Only a disconnect changes the view here; a reconnect waits for the next parsed value.
        if (!connect) dataDisplayView.setValue("--", unitMin)
    }
}
