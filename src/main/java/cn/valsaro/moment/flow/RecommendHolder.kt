/*
 * Binds a recommended-follow card. It casts the item to RecommendUserBean, caps its recommends at
 * MAX_NUM and hands a copy to rfContainer. The refresh button emits a RefreshClickEvent with the
 * holder's adapter position on EventFlow.
 */
package cn.valsaro.moment.flow

import cn.valsaro.moment.data.bean.RecommendUserInfo
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.RecommendUserBean
import cn.valsaro.moment.databinding.LayoutRecommendFollowBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RefreshClickEvent
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * 推荐关注处理holder
 */
class RecommendHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    companion object {
        /**
         * Cap on shown recommendations: with 5 recommends, only indices 0 to 2 are bound.
         */
        const val MAX_NUM = 3
    }

    override fun bind(info: Info, tag: String?) {
        val recommendUserBean = info as RecommendUserBean
        val binding = mBinding as LayoutRecommendFollowBinding

        val nonEmptyData = recommendUserBean.recommends
        if (nonEmptyData != null) {
            // subList is only a view of the source list, so it is copied; lists of MAX_NUM or
            // fewer items are used as they are.
            val data = if (MAX_NUM < nonEmptyData.size) {
                ArrayList(nonEmptyData.subList(0, MAX_NUM))
            } else {
                nonEmptyData
            }

            // rfContainer always gets a fresh list, never the bean's own. When recommends is null
            // nothing is bound, and a recycled view keeps its earlier entries.
            binding.rfContainer.bind(ArrayList<RecommendUserInfo?>(data))
        }

        binding.refresh.setOnClickListener {
            // 刷新按钮
            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                // bindingAdapterPosition is read at click time, so it reflects the current
                // position. If the view has no lifecycle owner, the click is silently dropped.
                EventFlow.emit(RefreshClickEvent("", bindingAdapterPosition))
            }
        }

    }

}
