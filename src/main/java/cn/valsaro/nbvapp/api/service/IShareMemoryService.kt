/*
 * Declares cache operations: size queries, put, get and remove by key, clears of one directory or
 * of everything, and separate load, save and delete of data. Every operation answers through an
 * IVAppCallback, and only cacheClearAll takes no Bundle.
 */
package cn.valsaro.nbvapp.api.service

import android.os.Bundle

import cn.valsaro.nbvapp.api.core.IVAppCallback
import cn.valsaro.nbvapp.api.core.IVAppService

/**
 * 缓存能力
 */
interface IShareMemoryService:IVAppService {
    /**
     * 查询缓存大小
     */
    fun cacheSize(params: Bundle, callback: IVAppCallback)
    /**
     * 获取缓存
     */
    fun cacheGet(params: Bundle, callback: IVAppCallback)

    /**
     * 替换缓存
     */
    fun cachePut(params: Bundle, callback: IVAppCallback)

    /**
     * 移除单个缓存，即该key下的所有文件
     */
    fun cacheRemove(params: Bundle, callback: IVAppCallback)

    /**
     * 清除指定目录的缓存数据
     */
    fun cacheClear(params: Bundle, callback: IVAppCallback)

    /**
     * 全部清除缓存
     */
    fun cacheClearAll(callback: IVAppCallback)

    /**
     * 读取数据
     */
    fun cacheLoadData(bundle: Bundle, callback: IVAppCallback)


    /**
     * 存储数据
     */
    fun cacheSaveData(bundle: Bundle, callback: IVAppCallback)

    /**
     * Pairs with cacheLoadData and cacheSaveData and reads its target from the Bundle.
     */
    fun cacheDeleteData(bundle: Bundle, callback: IVAppCallback)
}
