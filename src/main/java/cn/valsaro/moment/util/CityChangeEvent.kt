/*
 * Event carrying a province and city, with handled starting false.
 */
package cn.valsaro.moment.util

class CityChangeEvent(val province: String, val city: String) : IMomentEvent {
    override var handled = false
}
