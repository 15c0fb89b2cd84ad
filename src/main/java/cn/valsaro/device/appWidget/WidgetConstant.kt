/*
 * Shared widget constants: intent extra keys, action strings for widget button clicks and in-app
 * navigation, the region-dependent main activity class name, and start/end display flags.
 */
package cn.valsaro.device.appWidget

import cn.valsaro.commonlibs.base.NBAppConfig

const val EXTRA_WIDGET_TYPE = "extra_widget_type"

const val EXTRA_FEATURE_TYPE = "extra_feature_type"

/**
 * Chosen once, when this file's top-level class is first loaded, by NBAppConfig.isDomestic();
 * getMainClassName returns that cached value.
 */
private val mainClassName = if (NBAppConfig.isDomestic()) "cn.valsaro.valsaro.mainshell.MainActivity" else "cn.valsaro.valsaro.mainshell.MainOverseaActivity"
fun getMainClassName(): String {
    return mainClassName
}
const val ACTION_CLICK_BELL = "cn.valsaro.appwidget.action.CLICK_BELL"//响铃
const val ACTION_CLICK_LOCK = "cn.valsaro.appwidget.action.LOCK"//锁电池
const val ACTION_CLICK_LOCK_OPEN = "cn.valsaro.appwidget.action.LOCK_OPEN"//开锁电池
const val ACTION_CLICK_REFRESH = "cn.valsaro.appwidget.action.CLICK_REFRESH"//刷新
const val ACTION_CLICK_SEAT_OPEN = "cn.valsaro.appwidget.action.SEAT_OPEN"//开坐垫锁


const val ACTION_TO_DEVICE_LOCK = "widget_action_device_lock"//跳转到电池仓
const val ACTION_TO_SERVICE = "widget_action_to_service"//跳转服务
const val ACTION_TO_MAIN = "widget_action_to_main"//跳转主界面
const val ACTION_TO_SPLASH = "widget_action_to_splash"//跳转启动页

const val MAP_AK = "YOUR_MAP_AK"//地图

const val START_SHOW = 0 //start显示
const val END_SHOW = 1 //end显示
/**
 * -1 sits outside the 0 and 1 used for a single side.
 */
const val ALL_SHOW = -1 //START END同时显示
fun log(log:String){
    //日志输出已关闭
}
