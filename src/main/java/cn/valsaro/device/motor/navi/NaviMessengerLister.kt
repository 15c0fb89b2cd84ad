/*
 * Callbacks for the user exiting and for the response to the BtNaviStart command.
 */
package cn.valsaro.device.motor.navi

interface NaviMessengerLister {
    fun onUserExit()
    fun onBtNaviStartCmdResponse()
}
