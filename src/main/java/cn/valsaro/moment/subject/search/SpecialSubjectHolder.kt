/*
 * Binds a subject search result into its layout and turns the title row into a shortcut to the
 * subject search tab: a tap emits SearchSubjectTabEvent on SearchEventFlow.
 */
package cn.valsaro.moment.subject.search

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.databinding.LayoutSubjectSearchBinding
import cn.valsaro.moment.flow.MomentsHolder
import cn.valsaro.moment.search.SearchEventFlow
import cn.valsaro.moment.search.SearchSubjectTabEvent
import cn.valsaro.moment.subject.data.SearchSubjectData

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class SpecialSubjectHolder(binding: LayoutSubjectSearchBinding) : MomentsHolder(binding) {

    override fun bind(info: Info, tag: String?) {
        // Any Info that is not SearchSubjectData leaves the row untouched, including the click
        // listener from its previous bind.
        val subjectData = info as? SearchSubjectData ?: return
        (mBinding as? LayoutSubjectSearchBinding)?.apply {
            this.subjectData = subjectData
            executePendingBindings()

            clTitle.setOnClickListener {
                Tracker.onClick(it)
                // The emit runs in the lifecycle scope of the view's owner; if no owner is found,
                // the click is still tracked but no event is sent.
                it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    SearchEventFlow.emit(SearchSubjectTabEvent())
                }
            }
        }
    }
}
