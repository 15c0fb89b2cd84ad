/*
 * Shows a questionnaire card that starts hidden and appears only after a matching request
 * succeeds. onRequestFinish filters requests by the configured responseKey and reads the cached
 * root data on the view's coroutine scope. It parses that data into a QuesResponse with Gson,
 * fills the card, and fades it in. Invalid data or any exception hides a visible card. The close
 * button fades the card out and calls closeCard.
 */
package cn.valsaro.device.dynamic.viewHolder.commonCard

import android.content.Context
import android.util.Log
import android.view.View
import cn.valsaro.device.dynamic.viewHolder.BtDynamicViewHolderImpl
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.RequestConfig
import cn.valsaro.support.questionnaire.QuesResponse
import cn.valsaro.support.questionnaire.QuestionnaireCardView
import cn.valsaro.support.questionnaire.QuestionnaireTrackEvent
import cn.valsaro.support.questionnaire.isSameQuesId
import cn.valsaro.tools.util.fadeInIfNotVisible
import cn.valsaro.tools.util.fadeOutIfVisible
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 问卷卡片
 */
class QuestionnaireViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String,
    val cardView: QuestionnaireCardView = QuestionnaireCardView(context),
) : BtDynamicViewHolderImpl<InfoViewConfig>(
    context,
    cardView,
    config,
    deviceServerId,
    deviceTag
) {

    /**
     * The holder is GONE from creation, so nothing shows until a parsable questionnaire arrives.
     */
    init {
        view.visibility = View.GONE
        cardView.ivClose.run {
            visibility = View.VISIBLE
            setOnClickListener {
                // Fades out over 100 ms and ends at GONE, then tells the card view it was closed.
                view.fadeOutIfVisible(100, visibilityAnimEnd = View.GONE)
                cardView.closeCard()
            }
        }
    }

    /**
     * Ignores the value, so in this class visibility changes only through onRequestFinish and the
     * close button.
     */
    override fun updateVisible(value: Any?) {

    }

    override fun onRequestFinish(
        deviceTag: String,
        deviceConfig: DynamicDeviceConfig,
        config: RequestConfig
    ) {
        // The base handling runs for every request, including those this card then ignores.
        super.onRequestFinish(deviceTag, deviceConfig, config)
        // Only the request whose cacheKey equals this card's configured responseKey is handled.
        if (config.cacheKey != this.config.serverValue?.responseKey) {
            return
        }
        if (config.requestSuccess.not()) {
            return
        }
        // Posting to the card view runs the update on its UI thread queue before the coroutine
        // starts.
        cardView.post {
            config.response?.run {
                scope().launch {
                    // Anything other than a JSONObject, such as null, means no questionnaire, so a
                    // shown card is hidden.
                    val result = getRootCacheData()
                    if (result !is JSONObject) {
                        if (view.visibility == View.VISIBLE) view.visibility = View.GONE
                        return@launch
                    }
                    Log.d("TAG", "onRequestFinish: $result")
                    try {
                        // The JSON is turned back into text so Gson can map it onto QuesResponse;
                        // malformed content throws into the catch below.
                        val questionnaire: QuesResponse =
                            Gson().fromJson(result.toString(), object : TypeToken<QuesResponse>() {}.type)
                        // 已在展示同一问卷时不重复刷新
                        if (view.visibility == View.VISIBLE && isSameQuesId(questionnaire.questionNum, cardView.questionNum)) {
                            return@launch
                        }
                        cardView.run {
                            // The tracking event is rebuilt for each new questionnaire from its
                            // questionNum.
                            trackEvent =
                                QuestionnaireTrackEvent(questionnaire.questionNum, 1)
                            questionNum = questionnaire.questionNum
                            title = questionnaire.questionTitle

                            setType(
                                questionnaire.questionType,
                                questionnaire.questionOptions,
                                questionnaire.emotionDesc
                            )
                            // Null feedbackTitle and emotionDesc become an empty string and an
                            // empty list, so the card fields never get null.
                            feedbackTitle = questionnaire.feedbackTitle ?: ""
                            subTitle = questionnaire.emotionDesc ?: emptyList()
                        }
                        // Fades in over 300 ms only when not already visible, so a different
                        // questionnaire on a shown card just replaces the content.
                        view.fadeInIfNotVisible(300)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any parse or fill failure leaves the card hidden instead of half-filled.
                        if (view.visibility == View.VISIBLE) view.visibility = View.GONE
                    }

                }
            }
        }
    }
}
