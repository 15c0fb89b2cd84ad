/*
 * Receives the lock state SpsAccViewController passes on each switch.
 */
package cn.valsaro.device.sps.dynamicvc

interface SpsAccViewListener {

    fun updateLockState(lock: Boolean)

}
