/*
 * Offers get, set and remove on local storage; each takes a Bundle of parameters and answers
 * through an IVAppCallback, not a return value.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 本地缓存
 */
interface INBStorageService : IVAppService {
    fun getStorageData(params: Bundle, callback: IVAppCallback)

    fun setStorageData(params: Bundle, callback: IVAppCallback)

    fun removeStorageData(params: Bundle, callback: IVAppCallback)
}
