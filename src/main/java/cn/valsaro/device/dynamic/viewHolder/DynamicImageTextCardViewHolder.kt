package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import cn.valsaro.device.databinding.LayoutImageTextCardBinding
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.tools.util.DisplayUtils

class DynamicImageTextCardViewHolder : DynamicViewHolderImpl<CommonViewConfig> {

    var mBinding: LayoutImageTextCardBinding

    /**
     * The default binding is inflated with no parent, so its root has no layout params until
     * initView sets them.
     */
    constructor(
        context: Context,
        config: CommonViewConfig,
        deviceId: Int,
        deviceTag: String,
        mBinding: LayoutImageTextCardBinding = LayoutImageTextCardBinding.inflate(LayoutInflater.from(context), null, false)
    ) : super(context, mBinding.root, config, deviceId, deviceTag) {
        this.mBinding = mBinding
        initView()
    }

    private fun initView() {
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.MATCH_PARENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        ).apply {
            // Start, end and top margins all take this 10dp value, and the bottom margin stays 0.
            marginStart = DisplayUtils.dp2px(10)
            marginEnd = marginStart
            topMargin = marginStart
        }
        view.layoutParams = layoutParams

        getString(config.tips)?.let {
            // A null or empty tip leaves the title text from the layout in place.
            if(it.isNotEmpty()){
                mBinding.tvCardTitle.text = it
            }
        }
        this.loadImage(mBinding.imageView)
    }
}
