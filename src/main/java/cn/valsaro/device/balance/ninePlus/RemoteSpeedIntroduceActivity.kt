/*
 * Shows an explanation screen for the maximum remote speed, with the connected device's total
 * mileage filled into the description text. initView wires the title bar's back button, then
 * launches a main-thread coroutine that suspends in getTotalMileage until the device answers the
 * mileage command. That function sends the command through the connected DynamicDevice and turns
 * the reply's integer into text with at most one decimal, rounded down. The content binding is
 * bound, and stored in mBinding, only after that text is ready.
 */
package cn.valsaro.device.balance.ninePlus

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityRemoteSpeedIntroduceBinding
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.command.NbFrame
import cn.valsaro.library.nbbluetooth.getIntAt

import androidx.lifecycle.lifecycleScope

import com.bytedance.applog.tracker.Tracker

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class RemoteSpeedIntroduceActivity: BaseActivity<ActivityRemoteSpeedIntroduceBinding>() {

    companion object {
        /**
         * Device command whose reply frame carries the mileage as an integer.
         */
        private const val MileageCommandName = "rMileage"
    }

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_remote_speed_introduce

    override fun initView() {
        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            tvTitle.text = getString(R.string.max_remote_speed_explain_title)
            imgBack.setOnClickListener {
                Tracker.onClick(it)
                finish()
            }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val totalTripDistance = getTotalMileage()

            // mBinding is assigned only here, after the reply arrives, so it stays unset while the
            // command is pending.
            ActivityRemoteSpeedIntroduceBinding.bind(mContentView).apply {
                tvDesc.text = getString(R.string.max_remote_speed_explain_all, totalTripDistance)
                mBinding = this
            }


        }
    }

    private suspend fun getTotalMileage() : String{
        // With no connected DynamicDevice, the text shows "0.0" and no command is sent.
        val device = getDevice() ?: return "0.0"

        return suspendCoroutine {
            device.sendCommand(
                MileageCommandName
            ) { frame: NbFrame? ->
                val value: Int
                val data = frame?.data
                // A null frame or null data gives a value of 0.
                value = data?.run {
                    getIntAt()
                } ?: 0

                // Example: value 12345 times 0.001 is 12.345, and pattern "0.#" with FLOOR gives
                // "12.3"; 999 gives "0.9" and 0 gives "0".
                DecimalFormat("0.#").apply {
                    roundingMode = RoundingMode.FLOOR
                }.run {
                    // Skips resuming when the coroutine's job is no longer active, as after
                    // lifecycleScope is cancelled.
                    if (it.context.isActive) {
                        it.resume((value * 0.001).run {
                            format(this)
                        }.toString())
                    }
                }
            }
        }
    }

    override fun immersionBarEnable(): Boolean = true

    private fun getDevice(): DynamicDevice? {
        val nbDevice = NbBluetoothClient.getConnectedDevice()
        // Only a connected device that is a DynamicDevice can send the mileage command; any other
        // device yields null.
        return if (nbDevice is DynamicDevice) {
            nbDevice
        } else null
    }
}
