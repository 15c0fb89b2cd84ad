package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

import org.json.JSONException

/**
 * 插件功能调用能力
 */
interface ICapCenterService : IVAppService {
    /**
     * 加载插件功能展示View
     */
    fun addCapabilityViewConfig(params: Bundle, callback: IVAppCallback)

    /**
     * 插件功能能力调用
     */
    @Throws(JSONException::class)
    fun invokeCapability(params: Bundle, callback: IVAppCallback)
}
