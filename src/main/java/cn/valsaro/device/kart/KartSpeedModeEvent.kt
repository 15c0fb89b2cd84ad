package cn.valsaro.device.kart

import android.content.Context

import cn.valsaro.commonlibs.event.IEvent

/**
 * 速度模式弹窗事件，showContext 用于显示弹窗
 */
data class KartSpeedModeEvent(val showContext: Context) : IEvent
