/*
 * Groups blind-box display strings, an integer emotionStatus and an optional EmotionInfo.
 */
package cn.valsaro.device.dynamic.viewHolder

data class EmotionThemedBlindBoxData(val motionEffectUrl: String, val blindBoxSwitch: String, val blindBoxDisplayStatus: String, val blindBoxDisplayDesc: String, val emotionStatus: Int, val emotionInfo: EmotionInfo?)
