package cn.valsaro.library.poisearch

import cn.valsaro.library.map.location.NBLocation

/**
 * startLocation is nullable, so callers must handle an origin that was never set.
 */
interface NBMapPoiManager {
    /**
     * 开始检索，地图需要初始化后才能使用
     */
    fun startSearch(content: String)

    /**
     * 开始搜索
     * content 关键字
     */
    fun getInputTips(content: String)

    /**
     * 取消关键词搜索
     */
    fun cancelGetInputTips()
    /**
     * 初始化定位位置，用于计算poi距离
     */
    var startLocation: NBLocation?
    /**
     * 添加Listener
     */
    fun addListener(listener: Listener)
    /**
     * 删除Listener
     */
    fun removeListener(listener: Listener)

    /**
     * Both callbacks have empty default bodies, so a listener overrides only the events it needs.
     */
    interface Listener{
        /**
         * startLocation更新时
         */
        fun onLocationChanged(location: NBLocation?){}
        /**
         * 检索结果回调函数
         * [items] poi列表
         * [errorCode] 查询错误码
         */
        fun onPoiSearched(items: List<NBPoiItem>?, errorCode: Int){}
    }
}
