/*
 * Sends a named analytics event for one question and page, tagged with the current device serial
 * number. Each call builds a map of question_id, page_type and vehicle_sn plus an optional extra
 * pair, and passes it to AnalyticsClient.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.ProviderManager

class QuestionnaireTrackEvent(val qNum: String, val pageType: Int) {
    companion object {
        /**
         * Page type codes sent as page_type.
         */
        const val TYPE_DEVICE = 1
        const val TYPE_MOMENT = 2
        const val SHOW_CARD = "smart_questionnaire_exposure"
        const val CLICK_ANSWER = "smart_questionnaire_click"
        const val CLICK_FEEDBACK = "smart_feedback_click"
        const val CLICK_FEEDBACK_SUBMIT = "smart_feedback_submit"
        const val CLICK_FEEDBACK_CANCEL = "smart_feedback_cancel_click"
    }

    fun track(eventName: String, params: Pair<String, Any>? = null) {
        // Looked up on every call. The provider at this path must be a DeviceProvider or the cast
        // throws, and a null serial is sent as "".
        val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
        val map = if (params != null) {
            // mapOf keeps the last value for a repeated key, so an extra pair named like a fixed
            // key replaces that key's value.
            mapOf("question_id" to qNum, "page_type" to pageType, "vehicle_sn" to (sn ?: ""), params)
        } else {
            mapOf("question_id" to qNum, "page_type" to pageType, "vehicle_sn" to (sn ?: ""))
        }
        AnalyticsClient.track(eventName, map)
    }
}
