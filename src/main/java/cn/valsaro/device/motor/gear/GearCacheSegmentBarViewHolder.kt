/*
 * Shows a segmented bar with one segment per config option. The title, explanation and divider are
 * hidden when their config is empty, and the whole view is hidden when there are no options.
 * Releasing the bar sends the chosen option's value through parseStart and updateData. Parsed
 * incoming values move the bar to the first option with the same integer value.
 */
package cn.valsaro.device.motor.gear

import cn.valsaro.device.dynamic.viewHolder.title
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View

import cn.valsaro.commonres.widget.NbSegmentBarWithText
import cn.valsaro.device.databinding.LayoutSegmentBarBinding
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig

class GearCacheSegmentBarViewHolder constructor(
  context: Context,
  config: InfoViewConfig,
  deviceServerId: Int,
  deviceTag: String,
  val binding: LayoutSegmentBarBinding = LayoutSegmentBarBinding.inflate(LayoutInflater.from(context))
) : BtGearViewHolderImpl<InfoViewConfig>(context, binding.root, config, deviceServerId, deviceTag) {

  init {
    if (title.isNullOrEmpty()) {
      binding.tvTitle.visibility = View.GONE
    } else {
      binding.tvTitle.text = title
    }
    if (config.tips.isNullOrEmpty()) {
      binding.tvExplain.visibility = View.GONE
    } else {
      binding.tvExplain.text = getString(config.tips)
    }
    val options = config.options
    if (options == null) {
      binding.root.visibility = View.GONE
    } else {
      // The range runs from 0 to size - 1, so the bar's progress is the index into options.
      val nbSegmentBarWithText = binding.seekBar
      nbSegmentBarWithText.setMin(0)
      nbSegmentBarWithText.setMax(options.size - 1)
      nbSegmentBarWithText.segmentNum = options.size
      nbSegmentBarWithText.textArray = (options.map {
        getString(it.text) ?: ""
      })
      nbSegmentBarWithText.setOnSeekBarChangeListener(object : NbSegmentBarWithText.OnNbSeekBarChangeListener {
        override fun onStartTrackingTouch(seekBar: NbSegmentBarWithText) {
        }

        override fun onProgressChanged(seekBar: NbSegmentBarWithText, progress: Int, fromUser: Boolean) {
        }

        override fun onStopTrackingTouch(seekBar: NbSegmentBarWithText) {
          val progress = seekBar.mProgress
          Log.d("DynamicCacheVH", "onStopTrackingTouch: progress = ${seekBar.mProgress}")
          val option = options[progress]
          // An option without a value sends 0, and the value is truncated to Short.
          val rightDataValue: Number = option.value ?: 0
          parseStart(config) { bleData, dataValue ->
            updateData(config.id, bleData, rightDataValue.toShort())
          }
        }
      })
    }
    // INVISIBLE keeps the divider's space in the layout, unlike GONE used above.
    if (!config.showDivider) {
      binding.divider.visibility = View.INVISIBLE
    }
    setDisableTouchIntercept(binding.seekBar)
  }

  /**
   * Holds the last applied integer value, so repeated identical values do not move the bar.
   */
  private var currentValue: Int? = null

  override fun onParseFloat(originValue: Float, result: Float, adaptUnitResult: Float) {
    super.onParseFloat(originValue, result, adaptUnitResult)
    // 同样的数值 不再进行解析
    if (currentValue != result.toInt()) {
      currentValue = result.toInt()
      val options = config.options
      // With values 1, 2, 3 and result 2.0 the index is 1. With no match, indexOfFirst returns -1
      // and the bar stays put; when options is null the index falls back to 0.
      val index = options?.indexOfFirst {
        currentValue == it.value?.toInt()
      } ?: 0
      if (index >= 0) {
        binding.seekBar.setProgress(index)
      }
    }
  }
}
