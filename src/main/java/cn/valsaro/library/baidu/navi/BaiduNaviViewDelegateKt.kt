/*
 * Declares only the log tag for the Baidu navigation view delegate.
 */
@file:JvmName("BaiduNaviViewDelegateKt")

package cn.valsaro.library.baidu.navi

private const val TAG = "BaiduNaviViewDelegate"
