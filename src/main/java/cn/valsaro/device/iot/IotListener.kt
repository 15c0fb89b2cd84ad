/*
 * IotClient notifies this when a queried bind state differs from the cached one.
 */
package cn.valsaro.device.iot

interface IotListener {
    fun onBindStatusChanged(sn: String, bind: Boolean, provider: Int)
}
