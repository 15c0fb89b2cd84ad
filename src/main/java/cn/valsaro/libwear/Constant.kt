/*
 * Holds the message type strings that WearAbility dispatches on and sends to the wearable
 * implementations.
 */
package cn.valsaro.libwear

interface Constant {

    companion object {
        const val REQUEST_TOKEN = "requestToken"
        const val REQUEST_INIT_INFO = "requestInitInfo"
        const val CHECK_LOGIN_STATUS = "checkLogin"
        const val REFRESH_DEVICE_LIST = "refreshDeviceList"
    }


}
