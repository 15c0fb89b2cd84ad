/*
 * Top-level constants and state shared by React activities: event and method names, a 10-second
 * LCP threshold and a name-keyed activity map.
 */
@file:JvmName("NBReactActivityKt")

package cn.valsaro.react

import android.app.Activity

const val EVENT_LOAD_INFO_LCP_ABNORMAL = "load_info_lcp_abnormal" //记录初始化异常时间的埋点
const val METHOD_CLOSE_LOADING = "closeLoading" //关闭 loading 的方法
const val METHOD_START_REACT = "startReactApplication" //加载 RN 的方法

/**
 * Internal, so any file in this module can reach it. It holds strong references to the activities
 * stored in it.
 */
internal val reactActivityMap: MutableMap<String, Activity> = mutableMapOf()

private var uploadTimestamp = 0L

private const val BUNDLE_FRAGMENTS_KEY = "android:support:fragments"

private const val TAG = "NBReactActivity"

const val LCP_ABNORMAL_THRESHOLD = 10000L //定义Rn启动耗时L问题的阈值，设置成10s
