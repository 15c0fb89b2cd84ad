package cn.valsaro.device.motor.bean

import cn.valsaro.commonlibs.route.DeviceCommandRespData

/**
 * Every field is nullable and stays null when the response leaves it out.
 */
class DeviceControlStatusV2 {

    // response code
    var respCode : String? = null

    // detail of response
    var respData : DeviceCommandRespData? = null

    // response time
    var respTime : Long? = null

    // execute status
    var status : Int? = null

}
