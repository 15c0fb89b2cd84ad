/*
 * Declares an IVAppService contract for dynamic pages: native strings and image paths, device
 * config, cached values, value parsing, condition checks and BLE writes. Every method returns
 * Unit, so any result can only come back through its IVAppCallback argument.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

interface DynamicService : IVAppService {

    fun getDynamicNativeString(getNativeStringParam: String, callback: IVAppCallback)

    fun getDynamicNativeImagePath(getNativeImageParam: String, callback: IVAppCallback)

    fun sendDynamicSwitchBleData(sendBleDataParam: Bundle, callback: IVAppCallback)

    /**
     * Only the VIN data argument may be null; the config string and scene Int are always required.
     */
    fun getDynamicDeviceConfig(getDeviceConfigDataParam: String, getDeviceActivitySceneParam: Int, getDeviceActivityVinDataParam: String?, callback: IVAppCallback)

    fun fetchDynamicCacheValue(getSpCacheValueParam: String, callback: IVAppCallback)

    /**
     * @param expect ，double,int,string,boolean,Number,Array
     */

    fun parseDynamicValue(srcValue: String, needGetCloudValue: Boolean, expect: String, callback: IVAppCallback)

    fun conditionCheck(conditionItem: String, callback: IVAppCallback)

    fun setBleData(params: Bundle, callback: IVAppCallback)

    fun setBleDataHex(params: Bundle, callback: IVAppCallback)

    fun writeBleCmdResponse(cmd: String, cmdResponse: IntArray, callback: IVAppCallback)

    /**
     * Unlike writeBleCmdResponse, this takes a nullable module and a sequence number along with
     * the command and its IntArray response.
     */
    fun writeBleModuleCmdResponse(module: String?, cmd: String, sequence: Int, cmdResponse: IntArray, callback: IVAppCallback)

    fun rBleData(cmds: Array<String>, callback: IVAppCallback)
}
