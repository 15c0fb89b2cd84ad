/*
 * Feeds a banner item's response to yyBanner, tagged with the adapter's eyyPage code.
 */
package cn.valsaro.moment.flow

import androidx.databinding.ViewDataBinding
import cn.valsaro.moment.data.bean.BannerBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutMomentYyBinding

class YYBannerHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    override fun bind(info: Info, tag: String?) {
        val bbind = mBinding as LayoutMomentYyBinding
        val bbeans = (info as BannerBean)
        // Remains empty when the adapter is not a MomentsAdapter or eyyPage is null.
        var yyCode = ""
        (bindingAdapter as? MomentsAdapter)?.eyyPage?.let {
            yyCode = "${it.code}"
        }
        bbind.yyBanner.setModels(bbeans.response, yyCode)
    }
}
