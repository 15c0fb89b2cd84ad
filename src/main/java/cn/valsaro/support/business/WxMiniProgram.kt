/*
 * Launches WeChat mini-programs through the WeChat Open SDK. Each call builds a
 * WXLaunchMiniProgram request and sends it with an API object created for the given app id, then
 * returns the result of sendReq. The short overload uses WX_APP_ID. The device bind and unbind
 * helpers use WX_IOT_APP_ID and programDevice, and first require WeChat to be installed.
 */
package cn.valsaro.support.business

import android.content.Context
import android.util.Log

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxMiniProgram {

    fun openWxProgram(context: Context, userName: String, path: String = "", miniprogramType: Int = 0, extData: String = ""
    ): Boolean = openWxProgram(context, WX_APP_ID, userName, path, miniprogramType, extData)

    fun openWxProgram(context: Context
                      , appId: String
                      , userName: String
                      , path: String = ""
                      , miniprogramType: Int = 0
                      , extData: String = ""): Boolean {
        val api = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req().also {
            it.userName = userName
            it.path = path
            it.miniprogramType = miniprogramType
            // An empty extData leaves the request's field unset.
            if (extData.isNotEmpty()) {
                it.extData = extData
            }
        }
        Log.d("WxMiniProgram", "openWxProgram: path = $path")
        return api.sendReq(req)
    }

    fun openBindDevice(context: Context, ticket: String): Boolean {
        assertWxInstalled(context)
        // Example: ticket abc gives the path pages/discover-new/discover-new?ticket=abc.
        return openWxProgram(context, appId = WX_IOT_APP_ID, userName = programDevice, path = "pages/discover-new/discover-new?ticket=$ticket")
    }

    fun openUnbindDevice(context: Context, deviceId: String): Boolean {
        assertWxInstalled(context)
        // Example: deviceId d1 gives sdkIdList=["d1"], a one-element list.
        return openWxProgram(context, appId = WX_IOT_APP_ID, userName = programDevice, path = "pages/delete-devices/delete-devices?sdkIdList=[\"$deviceId\"]")
    }

}
