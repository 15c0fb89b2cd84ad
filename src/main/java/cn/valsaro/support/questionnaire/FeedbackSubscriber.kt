/*
 * Ignores successful answer or feedback submissions; other callbacks stay with NbSubscriber.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.commonlibs.nbnet.NbSubscriber

class FeedbackSubscriber : NbSubscriber<Void?>() {
    override fun onSuccess(desc: String, t: Void?) {
    }
}
