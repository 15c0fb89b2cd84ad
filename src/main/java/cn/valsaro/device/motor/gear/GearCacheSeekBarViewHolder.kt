/*
 * Drives a seek bar that shows a speed limit as a percentage on screen while exchanging raw speed
 * values with a Bluetooth controller. The percent range comes from the config's min and max, and
 * mBleMaxSpeed maps that range to controller units: it is first taken from config, then replaced
 * by positive values in rMCUMaxSpeed responses. On release, a touch is scaled from percent to
 * speed and sent through parseStart and updateData. Incoming frames go the other way through
 * onResponse, onParseFloat and resetProgressForce. While attached, the holder listens to
 * GearCustomDataManager, and onDataUpdate only works once a frame for config.commandName has been
 * stored.
 */
package cn.valsaro.device.motor.gear

import android.content.Context
import android.view.View

import cn.valsaro.device.balance.blackbox.toInt
import cn.valsaro.device.dynamic.viewHolder.DynamicSeekBarTextViewHolder
import cn.valsaro.device.dynamic.viewHolder.getUnit
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.valsaro.logger.NBlog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class GearCacheSeekBarViewHolder(
  context: Context, config: SeekBarConfig, attachDeviceServerId: Int, attachDeviceTag: String
) : DynamicSeekBarTextViewHolder(context, config, attachDeviceServerId, attachDeviceTag), GearDataListener {

  /**
   * 最大速度 蓝牙命令
   */
  private val mMaxSpeedCommand: String = "rMCUMaxSpeed"

  private val TAG = "GearCustomViewController"

  /**
   * 蓝牙命令
   */
  private var mFrame: NbFrame? = null

  /**
   * 手机上最大值值对应的 百分比
   */
  private var mMaxPercent: Float = 100f

  /**
   * 手机上最小值值对应的 百分比
   */
  private var mMinPercent: Float = 20f

  /**
   * 最大速度对应蓝牙控制器返回的数值
   */
  private var mBleMaxSpeed: Int = 0

  init {
    mMaxPercent = config.maxConfig?.max ?: 100f
    setMax(mMaxPercent, "${mMaxPercent.toInt()}${this.getUnit()}")

    // 这里需要特殊处理 最小值
    mMinPercent = config.minConfig?.min ?: 20f
    setMin(mMinPercent, "${mMinPercent.toInt()}${this.getUnit()}")

    val maxSpeedObj = config.extra?.getAsJsonObject("values_dic")?.getAsJsonObject("max_speed")
    // Without a max_speed entry, controller speed equals the percent max. With one, config.max is
    // used and is forced to 140 when it truncates to 0; for example, a max_speed entry with
    // config.max 0 gives mBleMaxSpeed 140.
    mBleMaxSpeed = if (maxSpeedObj == null) {
      // 没有 max_speed 时 最大速度就等于 max
      mMaxPercent.toInt()
    } else {
      // 有 max_speed 时 ble 上最大值取 config.max
      // 这里 目前是写死的最大值 140
      if (config.max.toInt() == 0) {
        config.max = 140f
      }
      config.max.toInt()
    }
    NBlog.d(TAG, "mBleMaxSpeed=$mBleMaxSpeed" + "max_speed_command=$mMaxSpeedCommand" + "config.max=${config.max}" + ", config.maxConfig.max=${config.maxConfig?.max}")

    // 禁止调皮的 SeekBar
    setDisableTouchIntercept(seekBarLayout.nbSeekBar)
  }

  /**
   * After the parent applies its state, the seek bar is re-enabled on the main thread, so it stays
   * touchable even when enable is false.
   */
  override fun updateEnableState(enable: Boolean) {
    super.updateEnableState(enable)
    // 清除掉 本模块里面的禁用
    coroutineScope().launch(Dispatchers.Main) {
      seekBarLayout.nbSeekBar.isEnabled = true
    }
  }

  override fun onStopTrackingTouch(progress: Int, realProgress: Float) {
    // Converts percent to controller speed: realProgress 50, mMaxPercent 100 and mBleMaxSpeed 140
    // give 70.
    currentValue = (realProgress / mMaxPercent * mBleMaxSpeed).toInt()
    NBlog.d(
      TAG, "onStopTrackingTouch() called with: progress = $progress, realProgress = $realProgress" + " , currentValue = $currentValue"
    )
    val on = config.on ?: return
    val expression = on.calculateExpression()
    var rightDataValue: Number? = null
    if (expression != null) {
      // The expression sees the converted speed as "progress", not the slider position. On any
      // exception rightDataValue stays null, and updateData receives null.
      try {
        dataManager.expression.putVariable("progress", currentValue)
        val expressionResult = dataManager.expression.calculate(expression).toString()
        rightDataValue = expressionResult.toDouble().toInt()
      } catch (e: Exception) {
      }
    } else {
      // Without an expression, the converted speed is sent, truncated to Int and then Short.
      rightDataValue = (realProgress / mMaxPercent * mBleMaxSpeed).toInt().toShort()
    }
    parseStart(config) { bleData, dataValue ->
      updateData(config.id, bleData, rightDataValue?.toShort())
    }
  }

  override fun onViewAttachedToWindow(v: View) {
    super.onViewAttachedToWindow(v)
    // Registration here and removal on detach keep data updates limited to the time the view is in
    // a window.
    GearCustomDataManager.addDataListener(this)
  }

  override fun onViewDetachedFromWindow(v: View) {
    super.onViewDetachedFromWindow(v)
    GearCustomDataManager.removeListener(this)
  }

  /**
   * At either end the exact configured percent is shown, so rounding on the bar never displays a
   * value outside min and max.
   */
  override fun onProgressChanged(progress: Int, realProgress: Float, fromUser: Boolean) {
    // 滑到两端时 显示最大最小百分比
    if (progress >= seekBarLayout.nbSeekBar.mMax) {
      content = mMaxPercent
    } else if (progress <= seekBarLayout.nbSeekBar.mMin) {
      content = mMinPercent
    } else {
      content = realProgress
    }
  }

  override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
    // Converts controller speed back to slider units: result 70, mBleMaxSpeed 140 and mMaxPercent
    // 100 give 50 times factor. The bar moves only when the integer speed changes, but the
    // displayed content is refreshed on every call.
    val process = (result / mBleMaxSpeed) * mMaxPercent * factor
    // 根据当前和蓝牙最大速度 计算 对应手机上的 百分比
    NBlog.d(TAG, "${hashCode()} onParseFloat: current = $currentValue, process = $process")
    // 同样的数值 不再进行解析
    if (currentValue != result.toInt()) {
      currentValue = result.toInt()
      // 根据原始值 蓝牙页面上的
      seekBarLayout.setProgress(process.toInt())
    }
    if (process >= seekBarLayout.nbSeekBar.mMax) {
      content = mMaxPercent
    } else if (process <= seekBarLayout.nbSeekBar.mMin) {
      content = mMinPercent
    } else {
      // Dividing by factor turns slider units back into a percent for display.
      content = process / factor
    }
  }

  override fun resetProgressForce(progress: Float, adaptUnitResult: Float) {
    NBlog.d(TAG, "resetProgressForce() called with: progress = $progress, adaptUnitResult = $adaptUnitResult")
    // progress is a percent here; it is also stored as speed, and clamped in slider units to the
    // bar's mMin and mMax.
    currentValue = (progress / mMaxPercent * mBleMaxSpeed).toInt()
    val process = progress * factor
    if (process >= seekBarLayout.nbSeekBar.mMax) {
      content = mMaxPercent
      seekBarLayout.setProgress(seekBarLayout.nbSeekBar.mMax)
    } else if (process <= seekBarLayout.nbSeekBar.mMin) {
      content = mMinPercent
      seekBarLayout.setProgress(seekBarLayout.nbSeekBar.mMin)
    } else {
      content = progress
      seekBarLayout.setProgress(process.toInt())
    }
  }

  override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
    super.onResponse(device, frame)
    val tag = frame.command?.tag ?: return
    val data = frame.data ?: return
    if (tag == config.commandName) {
      this.mFrame = frame
      parseStart(config) { bleData, dataValue ->
        addMcuParam(config, data, bleData, dataValue)
      }
    }
    // 如果 是最大速度
    if (tag == mMaxSpeedCommand) {
      // The maximum speed is read from the data starting at offset 0; a non-positive value keeps
      // the previous mBleMaxSpeed.
      var maxSpeed = data.toInt(0)
      if (maxSpeed > 0) {
        mBleMaxSpeed = maxSpeed
      }
      // 获取 当前档位  防止不存在的情况
      currentValue = currentValue ?: mMinPercent.toInt()
      NBlog.d(TAG, "onResponse: mBleMaxSpeed=$mBleMaxSpeed, maxSpeed=$maxSpeed, current=$currentValue")
      // currentValue is treated as a speed and converted to a percent, for example 100 * 70 / 140
      // = 50.
      val percent = mMaxPercent * currentValue!!
      resetProgressForce(percent / mBleMaxSpeed, mBleMaxSpeed.toFloat())
    }
  }

  /**
   * An update is ignored only when both ids are non-null and differ. It then rebuilds the stored
   * frame's header and command around the new data and replays it through onResponse.
   */
  override fun onDataUpdate(id: String?, data: ByteArray) {
    if (id != null) {
      if (config.id != null && config.id != id) {
        return
      }
    }
    val device = attachDevice ?: return
    val f = mFrame ?: return
    val frame = NbFrame.obtain(f.length, f.id, f.cmd, f.index, data)
    frame.command = f.command
    this.onResponse(device, frame)
  }
}
