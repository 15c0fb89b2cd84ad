/*
 * Routes global settings search into vehicle control: initRouter is called after BSC setup,
 * isCapabilitySearchAvailable suspends, and enterCapabilitySearch takes the tap's Intent.
 */
package cn.valsaro.nbvapp.api.service

import android.content.Intent

import cn.valsaro.nbvapp.api.core.IVAppService

interface ISettingSearchService : IVAppService {

    /**
     * 全局搜索在BSC初始化完成后调用该方法，初始化定向
     */
    fun initRouter()

    /**
     * 是否支持车控全局搜索
     */
    suspend fun isCapabilitySearchAvailable(vehicleName: Int): Boolean

    /**
     * 点击全局搜索跳转到车控
     */
    fun enterCapabilitySearch(intent: Intent)
}
