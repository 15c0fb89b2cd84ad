/*
 * Screen that shows and toggles the airlock for a connected SpsDevice. initView stops early unless
 * the connected device is an SpsDevice. Otherwise it binds the layout, swaps in the
 * device-specific inspector view and shows the state from the intent's "enable" extra. onResume
 * then reads the real state back from the device. statusChanged switches the visible controls
 * between the enabled and disabled layouts through runOnUiThread. Closing, RSSI changes and the
 * enable button go through NBBeaconManager, device commands or navigation.
 */
package cn.valsaro.device.sps.beacon.ble.ui

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityBleUnlockBinding
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.ble.ui.BleUnlockActivity
import cn.valsaro.device.motor.beacon.widget.GestureWidget
import cn.valsaro.device.motor.beacon.widget.SeatWidget
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.device.sps.beacon.widget.SpsAirlockInspectorView
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import kotlinx.coroutines.launch
import kotlin.math.abs

private const val TAG = "SpsBleUnlockActivity"

class SpsBleUnlockActivity : BleUnlockActivity(), AirlockStatusListener {

    /**
     * Set only in initView when the connected device is an SpsDevice; the methods below use !! on
     * it, so they rely on initView having stored it.
     */
    private var spsDevice: SpsDevice? = null

    /** 空气锁检查视图 */
    private lateinit var mInspectorView: SpsAirlockInspectorView

    @SuppressLint("InflateParams")
    override fun initView() {
        val tempDevice = NbBluetoothClient.connectedDevice
        // Any other connected device, or no device, closes the screen before any view setup below
        // runs.
        if (tempDevice !is SpsDevice) {
            finish()
            return
        }

        val device = tempDevice.also { spsDevice = it }

        // mTitleView comes from the base activity and must be non-null here.
        val titleLayoutView = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutView.imgBack.setOnClickListener { finish() }
        titleLayoutView.tvTitle.text = getString(R.string.air_lock)
        titleLayoutBinding = titleLayoutView

        mBinding = ActivityBleUnlockBinding.bind(mContentView)

        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // Both widgets share one LayoutParams: full width, height wrapping content.
        mBinding.container.addView(GestureWidget(this), layoutParams)
        mBinding.container.addView(SeatWidget(this), layoutParams)

        mBinding.buttonClose.setOnClickListener { showCloseBeaconDialog() }
        mBinding.buttonOpen.setOnClickListener { enableBeacon() }
        mBinding.cardHelper.setOnClickListener { goHelp() }
        mBinding.cardRssiSetting.setOnClickListener { setRssi() }

        // oppo 动态卡片
        mBinding.cardOppoPlus.device = tempDevice
        // The vivo card gets a device only when NBAppConfig.isDomestic is true, and statusChanged
        // applies the same check before updating it.
        if (NBAppConfig.isDomestic) {
            // vivo 动态卡片
            mBinding.cardVivoPlus.device = tempDevice
        }

        mBinding.detailTitle.setText(R.string.ble_unlock_main_desc_sps)

        /** 空气锁检查 */
        replaceInspectorView(device)

        // The first state shown comes from the launching intent's "enable" extra, defaulting to
        // false; onResume replaces it with the state read from the device.
        statusChanged(tempDevice, 1.0f, intent.getBooleanExtra("enable", false))
        // Runs in the activity's lifecycle scope, so the call is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch{
            mBinding.airlockTipsView.showCurrentDeviceData("1.0")
        }
    }

    /**
     * Puts the SPS inspector at the placeholder's child index with its layout params, so position
     * and sizing stay the same. mInspectorView is set only here, so statusChanged must not run
     * before this.
     */
    private fun replaceInspectorView(device: SpsDevice) {
        val llSettings = mBinding.llSettings
        val index = llSettings.indexOfChild(mBinding.inspectorView)
        val layoutParams = mBinding.inspectorView.layoutParams
        llSettings.removeView(mBinding.inspectorView)
        // Inflated with a null parent, so the layout params are copied from the removed view by
        // hand.
        mInspectorView = layoutInflater.inflate(R.layout.layout_sps_inspector_view, null) as SpsAirlockInspectorView
        mInspectorView.layoutParams = layoutParams
        mInspectorView.device = device
        llSettings.addView(mInspectorView, index)
    }

    /**
     * Only enabled drives the layout: true shows the gesture/seat container, the RSSI card and the
     * close button and hides open; false does the reverse.
     */
    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        runOnUiThread {
            mBinding.run {
                container.visibility = if (enabled) View.VISIBLE else View.GONE
                cardRssiSetting.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonClose.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonOpen.visibility = if (enabled) View.GONE else View.VISIBLE
                mInspectorView.update(enabled)
                cardOppoPlus.update(enabled)
                if (NBAppConfig.isDomestic) {
                    cardVivoPlus.update(enabled)
                }
                /** 空气锁信号提示 */
                mBinding.airlockTipsView.shouldShow = enabled
            }
        }
    }

    override fun onStartTrackingTouch() {
        // Called when the RSSI slider drag begins.
        NBBeaconManager.resetNotifyRssiTime(spsDevice!!)
    }

    override fun onStopTrackingTouch(sn: String, progress: Int) {
        val value = NBBeaconManager.saveRssiProgress(sn, progress)
        Log.d(TAG, "set rssi progress: $progress, value: $value")
        // The bytes are the absolute saved value and the absolute value minus 30; a saved value of
        // -70 gives 70 and 100. toByte keeps only the low 8 bits, so results over 127 become
        // negative bytes.
        val command = byteArrayOf(abs(value).toByte(), abs(value - 30).toByte())
        spsDevice!!.sendCommand("setAirlockTh", command) { frame ->
            Log.d(TAG, "set airlock th result: $frame")
        }
    }

    /**
     * “启用空气锁” 按钮跳转至权限检测页
     */
    override fun enableBeacon() {
        DeviceApplication.navigate("/device/SPS_BLE_UNLOCK_PERMISSION")
    }

    override fun closeBeacon() {
        // Local state is disabled first, then the device is sent status 0. The UI switches to the
        // disabled layout without waiting for the reply, which is only logged.
        NBBeaconManager.setEnable(false, spsDevice?.sn!!)
        spsDevice?.sendCommand("setBleAirlockStatus", 0.toShort()) { frame ->
            Log.d(TAG, "close beacon result: $frame")
        }
        statusChanged(spsDevice!!, 1.0f, false)
        mBinding.cardOppoPlus.unBindBluetoothKey()
        mBinding.cardVivoPlus.unregister()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            // If initView stopped early, spsDevice is null and the refresh is skipped.
            val device = spsDevice ?: return@launch
            // The device's V1 airlock check supplies the state, overriding the intent extra used
            // in initView.
            val enable = device.checkAirlockV1Open()
            statusChanged(spsDevice!!, 1.0f, enable)
        }
    }

    /**
     * Null until initView has stored an SpsDevice.
     */
    override fun getDeviceSn() = spsDevice?.sn

    /**
     * Opens the help page through the web provider using the airlock help key.
     */
    override fun goHelp() {
        (ProviderManager.getProvider("/web/provider") as WebProvider).toWebActivity("airlock_1_href_sps")
    }
}
