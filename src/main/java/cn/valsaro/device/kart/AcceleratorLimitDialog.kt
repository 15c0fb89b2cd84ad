/*
 * Shows a dialog with a seek bar that reads and writes the speed limit of the device found by
 * `deviceTag`. Seek bar progress is the speed times `factor`, so the range 30..80 maps to 3.0..8.0
 * km/h. The device exchanges the value as a short in thousandths, so 5.5 travels as 5500. `show()`
 * opens the dialog and then sends the read command, and the reply updates the label and the bar on
 * the main thread. Releasing the bar sends the write command once.
 */
package cn.valsaro.device.kart

import android.content.Context
import android.view.LayoutInflater

import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonres.widget.NbSeekBar
import cn.valsaro.device.R
import cn.valsaro.device.databinding.LayoutAcceleratorLimitBinding
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice

import com.apkfuns.logutils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Whole speed units; they are multiplied by `factor` to give the bar range.
 */
private const val MAX = 8
private const val MIN = 3

class AcceleratorLimitDialog(context: Context, val deviceTag: String) :
    NbSeekBar.OnNbSeekBarChangeListener {

    /**
     * Progress steps per speed unit, giving one decimal place of resolution.
     */
    private val factor: Int = 10
    /**
     * Scale between the displayed speed and the short in the command payload, for example 5.5 maps
     * to 5500.
     */
    private val unitFactor: Int = 1000
    private val cmdRead = "rLimitSpeed"
    private val cmdWrite = "wLimitSpeed"

    internal val mBinding: LayoutAcceleratorLimitBinding

    private val mDialog: CommonDialog

    init {
        mBinding = LayoutAcceleratorLimitBinding.inflate(LayoutInflater.from(context))
        mBinding.seekbarLayout.setMin(factor * MIN)
        mBinding.seekbarLayout.setMax(factor * MAX)
        mBinding.seekbarLayout.nbSeekBar.setOnSeekBarChangeListener(this)

        val builder = CommonDialog.Builder(context)
        builder.setTitle(context.getString(R.string.kart_accelerator_limit))
        builder.setContentView(mBinding.root)
        mDialog = builder.build()
    }

    fun show() {
        mDialog.show()
        query()
    }

    /**
     * Only updates the label while dragging, for example progress 47 shows "4.7 km/h". Nothing is
     * sent to the device until `onStopTrackingTouch`.
     */
    override fun onProgressChanged(seekBar: NbSeekBar, progress: Int, fromUser: Boolean) {
        val realProgress = progress.toFloat() / factor
        setValue(realProgress)
    }

    override fun onStartTrackingTouch(seekBar: NbSeekBar) {

    }

    /**
     * Sends the final bar position once per drag, for example progress 63 becomes 6.3 and then the
     * short 6300. Nothing is sent when no `DynamicDevice` has the tag.
     */
    override fun onStopTrackingTouch(seekBar: NbSeekBar) {
        val progress = seekBar.mProgress.toFloat()
        val realProgress = progress / factor
        LogUtils.d("real progress $realProgress")
        var device = this.getDevice()
        device?.sendCommand(cmdWrite, (realProgress * unitFactor).toInt().toShort())
    }

    /**
     * Returns null when the finder yields nothing or an object that is not a `DynamicDevice`.
     */
    private fun getDevice(): DynamicDevice? {
        var device =
            DynamicConfigManager.getInstance().bluetoothDeviceFinder.getDeviceWithTag(deviceTag)
        if (device is DynamicDevice) {
            return device
        }
        return null
    }

    private fun query() {
        var device = this.getDevice()
        device?.let {
            it.sendCommand(cmdRead) { frame ->
                val index = frame?.index?.toInt()

                val threadName = Thread.currentThread().name
                LogUtils.d("frame index: $index, $frame, thread: $threadName")
                // Only a frame whose index is 0x4B is applied. Any other frame, or a null frame,
                // is logged and ignored.
                if (index == 0x4B) {
                    // The callback thread is logged because it may not be main, and the views must
                    // be updated on main.
                    GlobalScope.launch(Dispatchers.Main) {
                        val realValue = frame!!.getShort().toFloat() / unitFactor
                        setValue(realValue)

                        LogUtils.d("realValue: $realValue")

                        // The result is truncated, so a reply of 4250 becomes 4.25 and then
                        // progress 42.
                        val progress = (realValue * factor).toInt()
                        mBinding.seekbarLayout.nbSeekBar.setProgress(progress)
                    }
                }
            }
        }
    }

    /**
     * Formats with one decimal place, using the default locale.
     */
    internal fun setValue(value: Float) {
        mBinding.tvValue.text = String.format("%.1f km/h", value)
    }
}
