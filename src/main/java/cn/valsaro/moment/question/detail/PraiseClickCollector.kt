/*
 * Handles praise clicks: an unpraised view triggers praise and a praised one unPraise, both for
 * the current detail info. Clicks are dropped while no detail is loaded.
 */
package cn.valsaro.moment.question.detail

import cn.valsaro.moment.widget.PraiseView

import kotlinx.coroutines.flow.FlowCollector

internal class PraiseClickCollector(private val fragment: QuestionDetailFragment) : FlowCollector<PraiseView> {

    override suspend fun emit(value: PraiseView) {
        val detailInfo = fragment.mMainViewModel.mDetailInfo.value ?: return
        if (!value.isPraised) {
            fragment.praise(value, detailInfo)
        } else {
            fragment.unPraise(value, detailInfo)
        }
    }
}
