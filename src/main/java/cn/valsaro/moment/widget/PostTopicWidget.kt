/*
 * Shows one topic through data binding. On a click, it reports to the tracker and then emits a
 * TopicClickEvent carrying that topic, launched in the view-tree lifecycle owner's scope.
 */
package cn.valsaro.moment.widget

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.moment.data.bean.PostTopic
import cn.valsaro.moment.databinding.WidgetPostTopicBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.TopicClickEvent

import com.bytedance.applog.tracker.Tracker

import kotlinx.coroutines.launch

class PostTopicWidget @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : BaseWidget<WidgetPostTopicBinding, PostTopic>(
    context, attributeSet
) {
    override fun bind(data: PostTopic) {
        mBinding.topic = data
        mBinding.root.setOnClickListener {
            Tracker.onClick(it)
            // If the view tree has no lifecycle owner, the click is tracked but no event is
            // emitted.
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                EventFlow.emit(TopicClickEvent(data))
            }
        }
    }
}
