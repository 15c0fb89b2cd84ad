/*
 * Shows a titled card for a common view config. By default the binding is inflated without a
 * parent, and its root becomes the holder's view. The init block runs initView, which gives the
 * card full-width layout params and writes the resolved title.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import cn.valsaro.device.databinding.LayoutTextCardBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicTextCardViewHolder constructor(
    context: Context, config: CommonViewConfig,
    deviceId: Int,
    deviceTag: String, mBinding: LayoutTextCardBinding = LayoutTextCardBinding.inflate(
        LayoutInflater.from(context), null, false
    ),
) : DynamicViewHolderImpl<CommonViewConfig>
    (context, mBinding.root, config, deviceId, deviceTag) {

    /**
     * Holds the same binding whose root was handed to the base class, so its views are the ones on
     * screen.
     */
    var mBinding = mBinding

    init {
        initView()
    }

    private fun initView() {
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = DisplayUtils.dp2px(10)
        params.marginEnd = params.marginStart
        params.topMargin = DisplayUtils.dp2px(40)
        // The root was inflated with a null parent, so its XML layout attributes were not applied;
        // these params set width, 10dp side margins and a 40dp top margin.
        view.layoutParams = params
        val cardTitle = getString(config.title)
        // A null or empty title leaves whatever text the layout already has.
        if (!cardTitle.isNullOrEmpty()) {
            mBinding.tvCardTitle.text = cardTitle
        }

    }

}
