package cn.valsaro.device.util

/**
 * 首页强制规劝内容发生变化
 */
data class StrongTipsEvent(
  /** 规劝文本 */
  val tips: String,

  /** 点我改善跳转路由 */
  val jump: String,
  /** 是否显示规劝 */
  val visible: Boolean
) : IDeviceEvent
