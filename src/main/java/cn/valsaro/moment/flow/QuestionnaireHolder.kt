/*
 * Binds a questionnaire card into the moments feed and asks the feed to remove it once it is
 * answered or closed. Bind copies the QuesBean response's number, title, type and options,
 * feedback title and emotion text onto the card view. Both the answer callback and the close
 * button emit a RemoveQuestionnaireEvent on EventFlow from a lifecycle coroutine. Any exception
 * thrown while configuring the card is logged and bind returns normally.
 */
package cn.valsaro.moment.flow

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.util.getLifecycleScope
import cn.valsaro.commonlibs.util.setDebounceClickListener
import cn.valsaro.moment.data.bean.Info
import cn.valsaro.moment.data.bean.QuesBean
import cn.valsaro.moment.databinding.LayoutMomentQuestionnaireBinding
import cn.valsaro.moment.util.EventFlow
import cn.valsaro.moment.util.RemoveQuestionnaireEvent
import cn.valsaro.support.questionnaire.QuestionnaireTrackEvent

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.launch

/**
 * 动态中的问卷调查，绑定到问卷调查页面view
 */
class QuestionnaireHolder(binding: ViewDataBinding) : MomentsHolder(binding) {

    override fun bind(info: Info, tag: String?) {
        LogUtils.d("QuestionnaireHolder")
        // The cast comes before the try, so a non-QuesBean info is not caught by it.
        val response = (info as QuesBean).response
        val cardView = (mBinding as LayoutMomentQuestionnaireBinding).cardView
        try {
            // The question number is used both for the tracking event and the card.
            cardView.trackEvent = QuestionnaireTrackEvent(response.questionNum, 2)
            cardView.questionNum = response.questionNum
            cardView.title = response.questionTitle
            cardView.setType(response.questionType, response.questionOptions)
            cardView.feedbackTitle = response.feedbackTitle ?: ""
            // A null emotion list becomes an empty list.
            cardView.subTitle = response.emotionDesc ?: listOf()
            response.emotionDesc?.let {
                cardView.subTitle = it
            }
            // 回答问题后的回调
            cardView.setAnswerCallback {
                cardView.getLifecycleScope().launch {
                    EventFlow.emit(RemoveQuestionnaireEvent())
                }
            }

            cardView.ivClose.setDebounceClickListener {
                cardView.closeCard()
                // Emits only if the button's view tree has a lifecycle owner; otherwise the card
                // is closed locally without notifying the feed.
                it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    EventFlow.emit(RemoveQuestionnaireEvent())
                }
            }
        } catch (e: Exception) {
            // Setup stops at the failing step, so the card may be left partly configured.
            LogUtils.e(e)
        }

    }

}
