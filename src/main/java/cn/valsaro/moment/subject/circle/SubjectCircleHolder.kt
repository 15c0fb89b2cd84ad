/*
 * Binds a subject row in the moments feed and ignores any Info that is not a Subject. The "more"
 * link tracks the tap and opens the subject detail. The nested list gets a SummaryAdapter keyed by
 * the subject's topicId.
 */
package cn.valsaro.moment.subject.circle

import android.view.View

import androidx.databinding.ViewDataBinding

import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutSubjectBinding
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.subject.SummaryAdapter
import cn.valsaro.moment.subject.data.Subject
import cn.valsaro.moment.subject.detail.SubjectDetailActivity
import cn.valsaro.moment.track.SpecialClick

import com.bytedance.applog.tracker.Tracker

class SubjectCircleHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    override fun bind(info: Info, tag: String?) {
        (info as? Subject)?.apply {
            (mBinding as LayoutSubjectBinding).let { binding ->
                binding.subject = this
                binding.tvSubjectMore.setOnClickListener {
                    Tracker.onClick(it)
                    onMoreSubjectClick(it, topicId)
                }
                // A new adapter is built on every bind, so its tallest-height tracking starts over
                // for each subject.
                binding.hrvSummary.adapter = SummaryAdapter(topicId, contentList)
            }
        }
    }

    private fun onMoreSubjectClick(view: View, id: String) {
        SpecialClick(id).track()
        SubjectDetailActivity.open(view.context, id)
    }
}
