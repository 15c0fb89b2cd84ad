/*
 * Shows a big card: the title is hidden when null or empty, and the response plus tabTitle go to
 * feaGrid.
 */
package cn.valsaro.moment.flow

import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import cn.valsaro.moment.data.bean.BigCardBean
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutBigcardBinding

class YYBigCardHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    /**
     * Only forwarded to feaGrid.bind; empty unless assigned from outside.
     */
    var tabTitle = ""
    override fun bind(info: Info, tag: String?) {
        val lbind = mBinding as LayoutBigcardBinding
        val lbeans = (info as BigCardBean)
        lbind.tvTitle.run {
            isVisible = lbeans.response.title.isNullOrEmpty().not()
            text = lbeans.response.title
        }
        lbind.feaGrid.bind(lbeans.response, tabTitle)
    }

}
