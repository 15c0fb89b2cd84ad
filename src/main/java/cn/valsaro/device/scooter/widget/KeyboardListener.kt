/*
 * Callback that a keyboard view calls with the key the user tapped.
 */
package cn.valsaro.device.scooter.widget

interface KeyboardListener {
    fun onKeyClick(key: Key)
}
