/*
 * Shows a seek bar whose minimum and maximum can be computed by expressions from device data, and
 * sets the progress only once those bounds are known. Each calculated bound gets a two-count
 * latch. One count is released by the response to that bound's command in onResponse. The other is
 * released by a data update whose key appears in the calculation, in onDeviceDataUpdate. A
 * background coroutine then computes the bound on the main thread, and a further latch, with one
 * count per calculated bound, releases the step that sets the progress from the current value.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context

import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.library.bluetooth.dynamic.config.SeekBarConfig
import cn.valsaro.library.bluetooth.dynamic.utils.Expression
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame

import com.apkfuns.logutils.LogUtils

import java.util.concurrent.CountDownLatch

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

open class DynamicSeekBarTextViewHolder(
    context: Context,
    config: SeekBarConfig,
    attachDeviceServerId: Int,
    attachDeviceTag: String
) : DynamicSeekBarViewHolder(context, config, attachDeviceServerId, attachDeviceTag) {

    /**
     * Calculation expressions for the bounds, null when the config has no transform; they are
     * evaluated against the variables that onDeviceDataUpdate stores in mExpression.
     */
    private val minExpression: String?
    private val maxExpression: String?
    private val mExpression: Expression

    /**
     * Set once a computed maximum has been applied; from then on every data update recomputes the
     * maximum.
     */
    private var isMaxLatchInvalid: Boolean = false

    /**
     * Number of bounds that need calculation, from 0 to 2, which sizes mProgressLatch.
     */
    private var mProgressLatchCount: Int = 0
    private var mMinLatch: CountDownLatch? = null
    private var mMaxLatch: CountDownLatch? = null
    private var mProgressLatch: CountDownLatch? = null

    init {
        minExpression = config.minConfig?.value?.transform?.calculateExpr()
        maxExpression = config.maxConfig?.value?.transform?.calculateExpr()
        mExpression = dataManager.expression

        config.minConfig?.let {
            val title = it.title
            if (title != null) {
                setMin(it.min, getString(title))
            } else {
                setMin(it.min, it.min.getMinMaxValue() + getUnit(it.unitConfig))
            }
            if (it.value?.transform?.calculate != null) {
                // 需要计算,count = 2
                mProgressLatchCount++
                val latch = CountDownLatch(2)
                // The latch is registered before mMinLatch is assigned; this works because
                // updateUI compares against mMinLatch only after the latch is released.
                waitLatchDown(latch)
                mMinLatch = latch
            }
        }
        config.maxConfig?.let {
            val title = it.title
            if (title != null) {
                setMax(it.max, getString(title))
            } else {
                setMax(it.max, it.max.getMinMaxValue() + getUnit(it.unitConfig))
            }
            if (it.value?.transform?.calculate != null) {
                // 需要计算,count = 2
                mProgressLatchCount++
                val latch = CountDownLatch(2)
                waitLatchDown(latch)
                mMaxLatch = latch
            }
        }
        // With both bounds calculated the count is 2, so the progress is set only after both min
        // and max have been applied.
        if (mProgressLatchCount != 0) {
            val latch = CountDownLatch(mProgressLatchCount)
            waitLatchDown(latch)
            mProgressLatch = latch
        }
    }

    /**
     * Waits off the main thread and, once the latch opens, runs the update that matches the latch:
     * compute min, compute max, or set progress. If an expression evaluates to null, no bound is
     * set and the progress latch is not counted down for that bound.
     */
    private fun waitLatchDown(latch: CountDownLatch) {
        val updateUI = {
            when (latch) {
                mMinLatch -> {
                    minExpression?.let { calculate(it) }?.let {
                        setMin(it, it.getMinMaxValue() + getUnit(config.minConfig?.unitConfig))
                        mProgressLatch?.countDown()
                        LogUtils.i("progress latch after min $mProgressLatch")
                    }
                }
                mMaxLatch -> {
                    maxExpression?.let { calculate(it) }?.let {
                        setMax(it, it.getMinMaxValue() + getUnit(config.maxConfig?.unitConfig))
                        isMaxLatchInvalid = true
                        LogUtils.i("calculate max $it")
                        mProgressLatch?.countDown()
                        LogUtils.i("progress latch after max $mProgressLatch")
                    }
                }
                mProgressLatch -> {
                    LogUtils.d("progress latch current $currentValue")
                    currentValue?.let {
                        // The current value is multiplied by factor before it is applied to the
                        // seek bar.
                        seekBarLayout.setProgress(it * factor)
                    }
                }
            }
        }
        // runInterruptible lets cancellation of the lifecycle scope interrupt the blocking await.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            runInterruptible { latch.await() }
            runOnMain { updateUI() }
        }
    }

    override fun onDeviceDataUpdate(deviceTag: String, key: String, data: Any) {
        super.onDeviceDataUpdate(deviceTag, key, data)

        LogUtils.d("seek bar data -> key: $key, data: $data")
        // Each value is stored as a variable so that later expression evaluation can use it.
        mExpression.putVariable(key, data)
        val function = { config: SeekBarConfig?, latch: CountDownLatch? ->
            config?.value?.transform?.calculate?.let {
                // This is a substring match on the calculation text; further matches after the
                // latch reaches zero have no effect.
                if (it.contains(key)) latch?.countDown()
            }
            Unit
        }
        function(this.config.minConfig, mMinLatch)
        function(this.config.maxConfig, mMaxLatch)

        if (isMaxLatchInvalid) {
            updateMaxValue()
        }
    }

    override fun onResponse(device: NbBluetoothDevice, frame: NbFrame) {
        super.onResponse(device, frame)
        if (frame.command?.tag == null) return
        frame.command?.tag.let {
            when (it) {
                // If both bounds use the same command, only the min latch is counted down, because
                // when takes the first matching branch.
                config.minConfig?.value?.command -> mMinLatch?.countDown()
                config.maxConfig?.value?.command -> mMaxLatch?.countDown()
            }
        }
    }

    private fun updateMaxValue() {
        maxExpression?.let { calculate(it) }?.let {
            setMax(it, it.getMinMaxValue() + getUnit(config.maxConfig?.unitConfig))
        }
    }

    /**
     * Evaluation errors are logged and turned into null, so callers skip updating the bound.
     */
    private fun calculate(expression: String): Float? {
        return try {
            mExpression.calculateNumber(expression)?.toFloat()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }
}
