/*
 * Declares only a private log tag, visible to this file alone.
 */
package cn.valsaro.library.baidu.navi

private const val TAG = "BaiduNaviClient"
