/*
 * Shows a question answer with the shared post dynamic layout and sends comment and forward taps
 * to the callbacks in the ext given to bind. Praise requests use the bound item's circleId and
 * faqInfoType. Praise changes go out on QuestionEventFlow. receive collects that flow and applies
 * praise, comment and share events whose answerId equals this item's circleId, then reports the
 * changed item through ext.updateData.
 */
package cn.valsaro.moment.question.widget

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.moment.R
import cn.valsaro.moment.api.MomentApiSource
import cn.valsaro.moment.data.bean.PostDynamic
import cn.valsaro.moment.databinding.WidgetPostDynamicBinding
import cn.valsaro.moment.question.event.QuestionEventFlow
import cn.valsaro.moment.question.event.QuestionUpdateCommentCountEvent
import cn.valsaro.moment.question.event.QuestionUpdatePraiseEvent
import cn.valsaro.moment.question.event.QuestionUpdateShareEvent
import cn.valsaro.moment.widget.BaseDynamicWidget
import cn.valsaro.moment.widget.map
import com.apkfuns.logutils.LogUtils
import io.reactivex.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/***
 *
 * 问答作用相当post重用
 */
class QuestionAnswerDynamicWidget(
    context: Context,
    attrs: AttributeSet,
) : BaseDynamicWidget<WidgetPostDynamicBinding>(context, attrs) {
    /**
     * Null until bind runs, and every use is a safe call, so taps and update callbacks before bind
     * do nothing.
     */
    private var ext: QuestionAnswerDynamicExt? = null
    override fun onCommentClick(data: PostDynamic) {
        ext?.commentClick?.invoke(data)
    }

    override fun onForwardClick(data: PostDynamic) {
        ext?.forwardClick?.invoke(data)
    }

    override fun getCancelPraiseInterface(): Observable<CommonServerResponse<Boolean>> =
        MomentApiSource.cancelAnswerPraise(originDynamic.circleId,
            originDynamic.faqInfoType)

    override fun getPraiseInterface(): Observable<CommonServerResponse<Boolean>> =
        MomentApiSource.praiseAnswer(originDynamic.circleId,
            originDynamic.faqInfoType)

    fun bind(data: PostDynamic, ext: QuestionAnswerDynamicExt) {
        // Stored before super.bind so anything super.bind reaches already sees the new callbacks.
        this.ext = ext
        super.bind(data)
    }

    override fun sendPraiseEvent(isPraise: Boolean): Job? {
        // Returns null and emits nothing when no lifecycle owner is found in the view tree; the
        // event is keyed by circleId, which receive compares against answerId.
        return this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            QuestionEventFlow.emit(QuestionUpdatePraiseEvent(originDynamic.circleId,
                isPraise))
        }

    }

    override fun updateBrowseCount(count: Int) {
        originDynamic.forwardCount = count.toString()
        LogUtils.e(originDynamic)
        // forwardCount holds the number as a string and is formatted with the share string
        // resource; msg must already be bound.
        mBinding.msg!!.forwardText = originDynamic.forwardCount.map(
            R.string.share)
        notifyDataChanged()
    }

    override fun receive(): Job? {
        return findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            QuestionEventFlow .collect {
                when (it) {
                    is QuestionUpdatePraiseEvent -> if (it.answerId == originDynamic.circleId) {
                        updatePraise(it.isPraise)
                    }
                    is QuestionUpdateCommentCountEvent -> if (it.answerId == originDynamic.circleId) {
                        updateCommentCount(1)
                        ext?.updateData?.invoke(originDynamic)
                    }
                    is QuestionUpdateShareEvent -> if (it.answerId == originDynamic.circleId) {
                        // forwardCount must parse as an integer: "3" becomes 4 and is stored back
                        // as "4", then the updated item goes to ext.updateData.
                        updateBrowseCount(originDynamic.forwardCount.toInt() + 1)
                        ext?.updateData?.invoke(originDynamic)
                    }
                    else -> {}
                }
            }
        }
    }

}
