/*
 * Binds a date header row by writing a CollectDate's date into tvDate; for any other Info the view
 * keeps its previous text.
 */
package cn.valsaro.moment.collection

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.data.bean.CollectDate
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutCollectTimeBinding
import cn.valsaro.moment.flow.MomentsHolder

class CollectDateHolder(binding: ViewDataBinding) : MomentsHolder(binding) {
    override fun bind(info: Info,tag: String?) {
        mBinding.let {
            // Throws if the holder was built with a different binding; CollectionAdapter always
            // inflates LayoutCollectTimeBinding for it.
            it as LayoutCollectTimeBinding
            if (info is CollectDate) {
                it.tvDate.text = info.date
            }
        }
    }
}
