/*
 * Ignores a successful close request's empty result; other callbacks stay with NbSubscriber.
 */
package cn.valsaro.support.questionnaire

import cn.valsaro.commonlibs.nbnet.NbSubscriber

class CloseCardSubscriber : NbSubscriber<Void?>() {
    override fun onSuccess(desc: String, t: Void?) {
    }
}
