/*
 * Turns a speed in km/h into a track color and reports the speed thresholds it uses. The
 * thresholds step down from SD_HIGH_SPEED by fixed intervals, and getColor blends two of the three
 * color constants through one shared ArgbEvaluator.
 */
package cn.valsaro.device.track.v6

import android.animation.ArgbEvaluator
import cn.valsaro.library.map.config.NBMapConfig

/**
 * 速度区间[0-20), 使用绿色,
 * 速度区间[20-40), 从绿色渐变成黄色,
 * [40-60), 从黄色渐变成红色,
 * 60以上为红色
 */
object MotorMapConfigOld : NBMapConfig {

  private const val SD_INTERVAL_BETWEEN_HIGH_AND_MID = 20

  private const val SD_INTERVAL_BETWEEN_MID_AND_SLOW = 20

  const val HIGH_SPEED_COLOR = -500633

  const val MID_SPEED_COLOR = -17350

  const val SLOW_SPEED_COLOR = -16524094

  const val SD_HIGH_SPEED = 60

  /**
   * With these values this is 60 - 20 = 40, and SD_SLOW_SPEED below is 40 - 20 = 20.
   */
  const val SD_MID_SPEED = SD_HIGH_SPEED - SD_INTERVAL_BETWEEN_HIGH_AND_MID

  const val SD_SLOW_SPEED = SD_MID_SPEED - SD_INTERVAL_BETWEEN_MID_AND_SLOW

  private val sArgbEvaluator = ArgbEvaluator()

  override fun getColor(speedKph: Float): Int {

    var fraction = 0.0f
    var startColor = HIGH_SPEED_COLOR
    var endColor = HIGH_SPEED_COLOR

    if (speedKph >= SD_HIGH_SPEED) {

      // 60以上为红色;
      startColor = HIGH_SPEED_COLOR
      endColor = HIGH_SPEED_COLOR
    } else if (speedKph >= SD_MID_SPEED) {

      // 从黄色渐变成红色
      fraction = (speedKph - SD_MID_SPEED).div(SD_INTERVAL_BETWEEN_HIGH_AND_MID)
      startColor = MID_SPEED_COLOR
      endColor = HIGH_SPEED_COLOR
    } else if (speedKph >= SD_SLOW_SPEED) {

      // 从绿色渐变成黄色
      fraction = (speedKph - SD_SLOW_SPEED).div(SD_INTERVAL_BETWEEN_MID_AND_SLOW)
      startColor = SLOW_SPEED_COLOR
      endColor = MID_SPEED_COLOR
    } else {

      // 速度低于20, 使用绿色,
      startColor = SLOW_SPEED_COLOR
      endColor = SLOW_SPEED_COLOR
    }

    // In the flat bands start and end colors are equal, so the result is that color. Negative or
    // NaN speeds fail every check and get the slow color.
    val linearColor = sArgbEvaluator.evaluate(fraction, startColor, endColor)
    return linearColor as Int
  }

  override fun getHighSpeedValue(): Float {

    return SD_HIGH_SPEED.toFloat()
  }

  override fun getMediumSpeedValue(): Float {

    return SD_MID_SPEED.toFloat()
  }

  override fun getSlowSpeedValue(): Float {

    return SD_SLOW_SPEED.toFloat()
  }
}
