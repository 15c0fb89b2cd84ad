/*
 * Declares the top-level log tag used by SplashFrameManager's report strategy.
 */
package cn.valsaro.commonlibs.analytics

const val TAG = "SplashFrameManager"
