@file:JvmName("DynamicDetailHeadCardViewHolderKt")

package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import java.io.File

/**获取设备动画的目录*/
fun getDeviceAnimationDir(context: Context) = File(context.filesDir, "device_animation")

/**获取盲盒动画的目录*/
fun getBlindBoxAnimationDir(context: Context) = File(context.filesDir, "blind_box_animation")
