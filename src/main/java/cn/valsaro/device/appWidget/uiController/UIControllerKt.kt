/*
 * Integer type codes, one for each widget variant.
 */
@file:JvmName("UIControllerKt")

package cn.valsaro.device.appWidget.uiController

// widget 类型
const val WIDGET_MINI = 1

const val WIDGET_MIDDLE = 2

const val WIDGET_MINI_TRANS = 3

const val WIDGET_MIDDLE_TRANS = 4
