/*
 * Event that carries an FAQ ID and its info type, plus a mutable handled flag.
 */
package cn.valsaro.moment.util

data class QaVehicleDetailEvent(val faq_id: String, val faq_info_type: Int) : IMomentEvent {
    override var handled: Boolean = false
}
