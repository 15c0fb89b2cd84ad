@file:JvmName("ConfigFileKt")

package cn.valsaro.library.bluetooth.dynamic.bean

/**
 * 远程文件类型-文件
 */
const val REMOTE_TYPE_FILE = 0

/**
 * 远程文件类型-图片
 */
const val REMOTE_TYPE_IMAGE = 1

/**
 * 远程文件类型-字符串
 */
const val REMOTE_TYPE_STRING = 2
