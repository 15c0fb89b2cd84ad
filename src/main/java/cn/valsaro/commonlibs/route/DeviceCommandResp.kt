/*
 * Serializable result of a device command: optional status, error message and response frame.
 */
package cn.valsaro.commonlibs.route

import java.io.Serializable

data class DeviceCommandResp(var status: Int? = null,var errorMsg: String?=null,var respData: DeviceCommandRespData?=null): Serializable
