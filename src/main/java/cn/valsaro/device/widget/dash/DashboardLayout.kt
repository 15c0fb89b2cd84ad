package cn.valsaro.device.widget.dash

private const val NONE_VALUE = "--"
internal var deltaMaxX = 3.5f

/**
 * 根据最大的位移距离，返回一个倍数
 */
fun getSensorTranslateDistance(): Float {
  // With the default deltaMaxX of 3.5 this returns 122.5.
  return deltaMaxX * 35
}
