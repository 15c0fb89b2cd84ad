/*
 * Carries the app bar's measured pixel height to collectors of TopGuideEventFlow.
 */
package cn.valsaro.device.topguide

data class TabHeightEvent(val height: Int)
