/*
 * Supplies the app-wide AppInfo, or null; getAppInfo may throw UnsupportedEncodingException.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

import java.io.UnsupportedEncodingException

/**
 * 全局获取APP相关的参数
 */
interface IGlobalAppService : IVAppService {

    @Throws(UnsupportedEncodingException::class)
    fun getAppInfo(): AppInfo?
}
