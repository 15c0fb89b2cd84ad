/*
 * Shows and switches the beacon-based air lock for the connected motor device. initView runs only
 * when the connected device is a MotorDevice; otherwise the activity finishes. It then adds the
 * widgets, wires the buttons and applies a first state taken from the intent. statusChanged is the
 * one place that switches the enabled and disabled layouts. initView, closeBeacon and onResume all
 * feed it, and onResume feeds it the state read back from the device. The RSSI dialog reads and
 * saves its slider position through NBBeaconManager, keyed by the device serial number.
 */
package cn.valsaro.device.motor.beacon.ble.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.NbSegmentBar
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityBleUnlockBinding
import cn.valsaro.device.databinding.LayoutAirlockRssiDialogBinding
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.rssiHighlightRange
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.widget.GestureWidget
import cn.valsaro.device.motor.beacon.widget.SeatWidget
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch

open class BleUnlockActivity : BluetoothActivity<ActivityBleUnlockBinding>(), AirlockStatusListener {
    protected lateinit var titleLayoutBinding: CommonTitleLayoutBinding
    /**
     * Set only in initView after the type check, so the later !! uses assume initView got past its
     * guard.
     */
    private var motorDevice: MotorDevice? = null

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_ble_unlock

    override fun initView() {
        val device = NbBluetoothClient.connectedDevice
        // Any other device type, or no connection, ends the activity before any view is bound.
        if (device !is MotorDevice) {
            finish()
            return
        }
        motorDevice = device
        // Assumes the base class has already inflated the title view from getTitleViewId.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding.imgBack.setOnClickListener { finish() }
        titleLayoutBinding.tvTitle.text = getString(R.string.air_lock)
        val binding = ActivityBleUnlockBinding.bind(mContentView)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        binding.container.addView(GestureWidget(this), params)
        binding.container.addView(SeatWidget(this), params)
        binding.buttonClose.setOnClickListener { showCloseBeaconDialog() }
        binding.buttonOpen.setOnClickListener { enableBeacon() }
        binding.cardHelper.setOnClickListener { goHelp() }
        binding.cardRssiSetting.setOnClickListener { setRssi() }
        binding.cardOppoPlus.device = device
        // The Vivo card is bound only in domestic builds, and statusChanged checks the same
        // condition before updating it.
        if (NBAppConfig.isDomestic()) {
            binding.cardVivoPlus.device = device
        }
        binding.inspectorView.device = device
        // mBinding must be set before statusChanged, which reads it.
        mBinding = binding
        // The first state comes from the EXTRA_ENABLE intent extra and defaults to disabled, until
        // onResume asks the device.
        statusChanged(device, 1f, intent.getBooleanExtra(EXTRA_ENABLE, false))
        lifecycleScope.launch {
            mBinding.airlockTipsView.showCurrentDeviceData("1.0")
        }
    }

    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        // Posts the update to the main thread, so the method can be called from any thread.
        runOnUiThread {
            mBinding.run {
                // Enabled shows the widget container, the RSSI card and the close button. The open
                // button takes the opposite state, so false leaves only buttonOpen visible of
                // these four.
                container.visibility = if (enabled) View.VISIBLE else View.GONE
                cardRssiSetting.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonClose.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonOpen.visibility = if (enabled) View.GONE else View.VISIBLE
                inspectorView.update(enabled)
                cardOppoPlus.update(enabled)
                if (NBAppConfig.isDomestic()) {
                    cardVivoPlus.update(enabled)
                }
                airlockTipsView.shouldShow = enabled
            }
        }
    }

    protected fun setRssi() {
        // Without a serial number there is no key to read or save progress under, so no dialog
        // opens.
        val sn = getDeviceSn() ?: return
        val view = LayoutInflater.from(this).inflate(R.layout.layout_airlock_rssi_dialog, null)
        val binding = LayoutAirlockRssiDialogBinding.bind(view)
        val seekBar = binding.layoutSeekBar.seekBar
        // The range 0 to 80 is drawn as 9 segments, and the start position is the progress saved
        // for this serial number.
        seekBar.setMax(80)
        seekBar.setMin(0)
        seekBar.segmentNum = 9
        seekBar.highlightRange = rssiHighlightRange
        seekBar.setProgress(NBBeaconManager.getRssiProgress(sn))
        seekBar.setOnSeekBarChangeListener(object : NbSegmentBar.OnNbSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: NbSegmentBar) {
                this@BleUnlockActivity.onStartTrackingTouch()
            }

            override fun onProgressChanged(seekBar: NbSegmentBar, progress: Int, fromUser: Boolean) {

            }

            // Progress is saved once, when the drag ends, not on every onProgressChanged.
            override fun onStopTrackingTouch(seekBar: NbSegmentBar) {
                this@BleUnlockActivity.onStopTrackingTouch(sn, seekBar!!.mProgress)
            }

        })
        // The value is already saved when the drag stops, so the complete button has no save step
        // of its own.
        NbAlertDialog.Builder(this)
            .setGravity(Gravity.CENTER)
            .setTitle(R.string.airlock_rssi_setting)
            .setCancelable(false)
            .setView(view, 0, 0, 0, 0)
            .setPositiveButton(R.string.complete) { _, _ -> }
            .create()
            .show()
    }

    protected open fun getDeviceSn(): String? {
        return motorDevice?.sn
    }

    protected open fun onStartTrackingTouch() {
        // Runs before each drag and needs motorDevice to be set.
        NBBeaconManager.resetNotifyRssiTime(motorDevice!!)
    }

    protected open fun onStopTrackingTouch(sn: String, progress: Int) {
        NBBeaconManager.saveRssiProgress(sn, progress)
    }

    protected open fun goHelp() {
        val provider = ProviderManager.getProvider("/web/provider") as WebProvider
        provider.toWebActivity("airlock_1_href")
    }

    protected open fun enableBeacon() {
        DeviceApplication.navigate("/device/BLE_UNLOCK_PERMISSION")
    }

    protected fun showCloseBeaconDialog() {
        NbAlertDialog.Builder(mContext)
            .setTitle(R.string.window_prompt)
            .setMessage(R.string.airlock_close_dialog_msg)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { _, _ -> closeBeacon() }
            .setNegativeButton(R.string.window_cancel) { _, _ -> }
            .create()
            .show()
    }

    protected open fun closeBeacon() {
        // Disables the beacon for this serial number, then updates the layout directly instead of
        // waiting for a status callback.
        NBBeaconManager.setEnable(false, motorDevice?.sn!!)
        statusChanged(motorDevice!!, 1f, false)
        mBinding.run {
            cardOppoPlus.unBindBluetoothKey()
            cardVivoPlus.unregister()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checks the device on every resume, so the real air lock state replaces the intent's
        // value. This returns quietly if initView finished early.
        lifecycleScope.launch {
            val device = motorDevice ?: return@launch
            val enable = device.checkAirlockV1Open()
            statusChanged(motorDevice!!, 1f, enable)
        }
    }

    companion object {
        /**
         * Intent key for the first enabled state, which initView reads.
         */
        const val EXTRA_ENABLE = "enable"
    }
}
