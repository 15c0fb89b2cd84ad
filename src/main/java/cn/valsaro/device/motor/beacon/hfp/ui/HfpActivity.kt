/*
 * Drives the airlock screen for the currently connected Bluetooth device. initView builds the
 * title and content views, wires the buttons, then registers with the shared AirlockManager and
 * makes this activity its status listener before sending the open-and-query, MAC-read and
 * paired-info requests. Replies come back through statusChanged, which switches the settings, help
 * card and open/close buttons and tells each card whether the airlock is on. A dialog lets the
 * user pick an RSSI level on a slider. onDestroy clears the listener and unregisters, reversing
 * the setup done in initView.
 */
package cn.valsaro.device.motor.beacon.hfp.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.NbSegmentBar
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHfpBinding
import cn.valsaro.device.databinding.LayoutAirlockRssiDialogBinding
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.progressToRssi
import cn.valsaro.device.motor.beacon.rssiHighlightRange
import cn.valsaro.device.motor.beacon.rssiToProgress
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.widget.GestureWidget
import cn.valsaro.device.motor.beacon.widget.SeatWidget
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HfpActivity : BluetoothActivity<ActivityHfpBinding>(), AirlockStatusListener {

    private var titleLayoutBinding: CommonTitleLayoutBinding? = null

    private val TAG = "HfpActivity"
    /**
     * AirlockManager is used by name without being constructed, so every screen shares one
     * instance; the listener and registration set here must therefore be undone in onDestroy.
     */
    private val mManager = AirlockManager

    /**
     * Set only at the end of initView, so onResume sends no query before the manager is
     * registered, and never sends one if initView finished early for lack of a device.
     */
    var isInit = false

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_hfp
    }

    override fun initView() {
        // With no connected device there is nothing to show, so the activity finishes and returns
        // before any view or manager setup.
        val device = NbBluetoothClient.getConnectedDevice() ?: run {
            finish()
            return
        }


        CommonTitleLayoutBinding.bind(mTitleView!!).run {
            imgBack.setOnClickListener {
                finish()
            }
            tvTitle.text = getString(R.string.air_lock) + " 2.0"
            titleLayoutBinding = this
        }
        ActivityHfpBinding.bind(mContentView).apply {
            val containParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            container.addView(GestureWidget(this@HfpActivity), containParams)
            container.addView(SeatWidget(this@HfpActivity), containParams)
            buttonClose.setOnClickListener {
                showCloseBeaconDialog()
            }
            buttonOpen.setOnClickListener {
                DeviceApplication.navigate("/device/BLE_UNLOCK_PERMISSION")
            }
            cardHelper.setOnClickListener {
                NbH5UrlHelper.toWeb("airlock_2_qa_href")
            }
            cardHelper1.setOnClickListener {
                NbH5UrlHelper.toWeb("airlock_2_qa_href")
            }
            cardRssiSetting.setOnClickListener {
                setRssi()
            }
            cardOppoPlus.device = device
            cardVivoPlus.device = device
            if (device is MotorDevice) {
                inspectorView.device = device
            }
            // statusChanged and the dialogs read mBinding, so they work only once initView has
            // reached this point.
            mBinding = this
        }


        // The manager is registered and the listener set before the requests below, so their
        // replies can reach statusChanged.
        mManager.register()
        mManager.airlockStatusListener = this

        mManager.openBeaconAndQuery()
        mManager.readDeviceMac()
        mManager.getPairedInfo()

        // Draws the first state from the manager's cached flag, so the screen shows something
        // before any reply; the version value is not read by statusChanged.
        statusChanged(device, 2F, mManager.isAirlockEnabled)

        isInit = true

        // Runs in lifecycleScope, so the work is cancelled along with the activity.
        lifecycleScope.launch {
            mBinding.airlockTipsView.run {
                showCurrentDeviceData("2001")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes pairing data when the user returns from another screen, such as the
        // unlock-permission page opened by buttonOpen.
        if (isInit) {
            mManager.getPairedInfo()
        }
    }

    private fun setRssi() {
        LayoutInflater.from(this).inflate(R.layout.layout_airlock_rssi_dialog, null).let { view ->
            val binding = LayoutAirlockRssiDialogBinding.bind(view)
            val seekBar: NbSegmentBar = binding.layoutSeekBar.seekBar

            // The slider spans 130 to 250 in 9 segments; rssiToProgress and progressToRssi convert
            // between an RSSI value and a position in this range.
            seekBar.setMax(250)
            seekBar.setMin(130)
            seekBar.segmentNum = 9
            seekBar.highlightRange = rssiHighlightRange

            // If no RSSI is known yet, the slider stays where it starts.
            mManager.mRssi?.run {
                seekBar.setProgress(rssiToProgress(this))
            }
            seekBar.setOnSeekBarChangeListener(object : NbSegmentBar.OnNbSeekBarChangeListener {
                override fun onProgressChanged(seekBar: NbSegmentBar, progress: Int, fromUser: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: NbSegmentBar) {
                    NbBluetoothClient.getConnectedDevice()?.let {
                        NBBeaconManager.resetNotifyRssiTime(it)
                    }
                }

                // The value is sent once, when the finger lifts, so a drag makes one setRssi call
                // and not one per step.
                override fun onStopTrackingTouch(seekBar: NbSegmentBar) {
                    mManager.setRssi(progressToRssi(seekBar!!.mProgress))
                }
            })
            // The dialog cannot be cancelled, so it closes only through Complete, which asks for
            // fresh paired info.
            NbAlertDialog.Builder(this)
                .setGravity(Gravity.CENTER)
                .setTitle(R.string.airlock_rssi_setting)
                .setCancelable(false)
                .setView(view, 0, 0, 0, 0)
                .setPositiveButton(R.string.complete) { _, _ ->
                    mManager.getPairedInfo()
                }.create().show()
        }
    }

    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        // Callbacks may come from a non-UI thread, so all view changes are moved to the main
        // dispatcher.
        lifecycleScope.launch(Dispatchers.Main) {

            mBinding.run {
                // When enabled, the settings and close button show and the help card and open
                // button hide; when disabled, each flips.
                llSettings.visibility = if (enabled) View.VISIBLE else View.GONE
                cardHelper1.visibility = if (enabled) View.GONE else View.VISIBLE
                buttonClose.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonOpen.visibility = if (enabled) View.GONE else View.VISIBLE

                cardOppoPlus.update(enabled)
                cardVivoPlus.update(enabled)

                inspectorView.update(enabled)
                airlockTipsView.shouldShow = enabled
            }
        }
    }

    private fun enterPair() {
        DeviceApplication.navigate("/device/hfp_pair")
    }

    private fun showCloseBeaconDialog() {
        val dialog = NbAlertDialog.Builder(mContext)
            .setMessage(R.string.airlock_hfp_close_dialog_msg)
            .setGravity(Gravity.CENTER)
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { dialog, which ->
                mManager.removeBond()
                // Confirming removes the bond, then unbinds the Oppo card's key and unregisters
                // the Vivo card; cancelling does nothing.
                mBinding.cardOppoPlus.unBindBluetoothKey()
                mBinding.cardVivoPlus.unregister()
            }
            .setNegativeButton(R.string.window_cancel) { dialog, which ->

            }
            .create()
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is cleared before unregistering, so a late status reply cannot reach this
        // destroyed activity's views.
        mManager.airlockStatusListener = null
        mManager.unregister()
    }

}
