/*
 * Resolves server URLs by string key and reports the server region, which may be null.
 */
package cn.valsaro.nbvapp.api.service

import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 网络参数
 */
interface IGlobalNetService: IVAppService {
    /**
     * 获取网络请求url地址
     */
    fun getServerUrl(key: String): String


    /**
     * us=美国
     * eur=欧洲
     * ap=亚洲
     * null=国服
     */
    fun getServerRegion(): String?

    /**
     * 通用的Server的key设置
     */
    companion object {
        // getServerUrl takes any String, so these shared constants only keep key spelling
        // consistent across callers; nothing limits keys to them.
        const val KEY_V6 = "V6"
        const val KEY_V6_JAVA = "V6_JAVA"
        const val KEY_V6_NEW = "V6_NEW"
        const val KEY_H5_V1 = "H5_V1"
        const val KEY_H5_V2 = "H5_V2"
        const val KEY_H5_SERVICE = "H5_SERVICE"
        const val KEY_EBIKE_URL = "EBIKE_URL"
        const val KEY_STEELDUST_URL = "STEELDUST_URL"
        const val KEY_ASSISTED_EBIKE_URL = "ASSISTED_EBIKE_URL"
    }
}
