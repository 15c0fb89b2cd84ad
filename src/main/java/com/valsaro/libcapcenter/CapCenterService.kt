/*
 * Forwards capability requests and view configs from a VApp host to the CapabilityCenter reached
 * through CapCenterManagerProxy. Each call checks its input first and then fetches the center
 * anew. Failures use code 10001 for empty input, 10002 when no center is available and 10003 when
 * the center returns a non-zero status.
 */
package com.valsaro.libcapcenter

import android.os.Bundle
import android.util.Log

import cn.valsaro.commonlibs.et.jsonObjectToBundle
import cn.valsaro.commonlibs.et.toJsonString
import cn.valsaro.nbvapp.annotations.VAppService
import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppInitializer
import cn.valsaro.nbvapp.api.core.data.ErrorInfo
import cn.valsaro.nbvapp.api.core.data.VAppFailure
import cn.valsaro.nbvapp.api.core.data.VAppSuccess
import cn.valsaro.nbvapp.api.service.ICapCenterService

import org.json.JSONObject

@VAppService
class CapCenterService : IVAppInitializer(), ICapCenterService {

  override fun invokeCapability(params: Bundle, callback: IVAppCallback) {
    Log.d(TAG, "handleJs sdk params: $params")
    // The Bundle is serialized to a JSON string; a null or empty result is rejected with 10001 in
    // the else branch.
    val request = params.toJsonString()

    Log.d(TAG, "handleJs sdk request: $request")
    if (!request.isNullOrEmpty()) {
      val capabilityCenter = CapCenterManagerProxy.proxy?.instance
      if (capabilityCenter == null) {
        callback.invoke(
          VAppFailure(
            ErrorInfo("10002", "能力中心不可用")
          )
        )
        return
      }
      // callCapability returns a status at once and delivers its answer later through the lambda;
      // only a non-zero status is reported as a failure.
      val response = capabilityCenter.callCapability(request) { response ->
        Log.d(TAG, "handleJs: invokeCenterSDK, callCapability response: $response")

        // 响应不是合法 JSON 时原样返回
        var jsonObject: Any? = response
        try {
          // A JSON-object response reaches the caller as a Bundle; any other text is passed
          // through unchanged as the success value.
          jsonObject = jsonObjectToBundle(JSONObject(response))
        } catch (e: Exception) {
          Log.e(
            TAG,
            "handleJs: invokeCenterSDK, callCapability response is not a valid JSON: $response",
            e
          )
        }
        callback.invoke(VAppSuccess(jsonObject))
      }
      if (response != 0){
        callback.invoke(
          VAppFailure(
            ErrorInfo("10003","callCapability调用失败: $response")
          )
        )
      }
    } else {
      callback.invoke(
        VAppFailure(
          ErrorInfo("10001", "request 不能为空")
        )
      )
    }
  }

  override fun addCapabilityViewConfig(params: Bundle, callback: IVAppCallback) {
    val config = params.getString("config")
    if (config.isNullOrEmpty()) {
      callback.invoke(
        VAppFailure(
          ErrorInfo("10001", "config字段不能为空")
        )
      )
      return
    }
    val capabilityCenter = CapCenterManagerProxy.proxy?.instance
    if (capabilityCenter == null) {
      callback.invoke(
        VAppFailure(
          ErrorInfo("10002", "能力中心不可用")
        )
      )
      return
    }
    // Only status 0 counts as success, and it is reported as VAppSuccess(true).
    val status = capabilityCenter.addViewConfig(config)
    if (status != 0){
      callback.invoke(
        VAppFailure(
          ErrorInfo("10003","addViewConfig调用失败: $status")
        )
      )
      return
    }
    callback.invoke(
      VAppSuccess(true)
    )
  }
}
