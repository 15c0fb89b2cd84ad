/*
 * Event describing a tab change, with a handled flag that starts false.
 */
package cn.valsaro.moment.util

class VehicleTabChangeEvent(val type: Int, val sn: String, val from: Int, val position: Int, val name: String?) :
    IMomentEvent {
    override var handled: Boolean = false
}
