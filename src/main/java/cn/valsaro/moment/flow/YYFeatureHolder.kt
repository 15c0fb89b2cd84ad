/*
 * Binds an operation feature card. The title shows only when non-empty. The response and the
 * adapter's eyyPage code, empty when absent, are handed to feaGrid.
 */
package cn.valsaro.moment.flow

import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.OperationBean
import cn.valsaro.moment.databinding.LayoutFeatureBinding

class YYFeatureHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    override fun bind(info: Info, tag: String?) {
        val lbind = mBinding as LayoutFeatureBinding
        var code = ""
        (info as OperationBean).run {
            (bindingAdapter as? MomentsAdapter)?.eyyPage?.let {
                code = "${it.code}"
            }
            // Inside run, response is the OperationBean's own field.
            lbind.tvTitle.run {
                isVisible = response.title.isNullOrEmpty().not()
                text = response.title
            }
            lbind.feaGrid.bind(response, code)
        }
    }


}
