/*
 * Receives an RNLoadTime record when a React Native page finishes loading.
 */
package cn.valsaro.react.modules

interface RNLoadTimeCallback {
    /**
     * RN 页面内容加载完成
     */
    fun onContentLoaded(loadTime: RNLoadTime)
}
