/*
 * Reports raw BLE traffic by device name and brackets command sends and receives with start/end
 * calls, exposing the captured NbDebugCommandData or null.
 */
package cn.valsaro.library.nbdebug

interface INbDebugBleTracker {

    fun trackBleSend(bleName: String, data: String)

    fun trackBleReceive(bleName: String, data: String)

    fun trackCommandSendStart()

    fun trackCommandSendEnd()

    fun trackCommandSendData(): NbDebugCommandData?

    fun trackCommandReceiveStart()

    fun trackCommandReceiveEnd()

    fun trackCommandReceiveData(): NbDebugCommandData?

}
