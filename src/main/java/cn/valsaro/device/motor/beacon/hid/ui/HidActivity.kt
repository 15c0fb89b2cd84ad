/*
 * Shows and controls the airlock state of the connected Bluetooth device through the shared
 * HidManager object. initView binds the title and content views, adds the gesture and seat widgets
 * and wires the buttons, then registers the manager and makes this activity its
 * airlockStatusListener; onDestroy undoes both, so the two steps must stay paired. Page text,
 * inspector visibility and an optional svga animation come from a dynamic config, looked up by the
 * device serial and the "config_name" intent extra; without that config the defaults stay.
 * statusChanged switches the open/close controls and cards, and onResume replays the cached
 * enabled flag into it.
 */
package cn.valsaro.device.motor.beacon.hid.ui

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.widget.loadFile
import cn.valsaro.commonlibs.widget.loadNet
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.NbSegmentBar
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHfpBinding
import cn.valsaro.device.databinding.LayoutAirlockRssiDialogBinding
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockPageConfig
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.Source
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hid.HidManager
import cn.valsaro.device.motor.beacon.progressToRssi
import cn.valsaro.device.motor.beacon.rssiHighlightRange
import cn.valsaro.device.motor.beacon.rssiToProgress
import cn.valsaro.device.motor.beacon.widget.GestureWidget
import cn.valsaro.device.motor.beacon.widget.SeatWidget
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice

import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HidActivity : BluetoothActivity<ActivityHfpBinding>(), AirlockStatusListener {

    private val TAG = "HidActivity"
    /**
     * Holds the HidManager object itself, so calls through mManager and direct HidManager calls
     * elsewhere reach the same state.
     */
    private var mManager: HidManager = HidManager
    private lateinit var titleLayoutBinding: CommonTitleLayoutBinding
    /**
     * Read once when the activity is constructed; getPageConfig, getDynamicString, loadSource and
     * the seek bar listener read NbBluetoothClient.connectedDevice again instead.
     */
    private val device = NbBluetoothClient.connectedDevice
    private var inspectorVisible = true
    /**
     * Starts empty, is set to the air_lock string plus " 2.0" in initView, may be replaced by the
     * config title, and is then passed to the pair screen.
     */
    private var mTitleText: String = ""


    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_hfp

    override fun initView() {
        // Throws if the base class has not created mTitleView by the time initView runs.
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                finish()
            }
            mTitleText = getString(R.string.air_lock) + " 2.0"
            tvTitle.text = mTitleText
        }
        mBinding = ActivityHfpBinding.bind(mContentView).apply {
            val linearLayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Both widgets share one full-width, wrap-height params object and are added in order,
            // gesture first, then seat.
            container.addView(GestureWidget(this@HidActivity), linearLayoutParams)
            container.addView(SeatWidget(this@HidActivity), linearLayoutParams)

            buttonClose.setOnClickListener {
                showCloseBeaconDialog()
            }
            buttonOpen.setOnClickListener {
                enterPair()
            }
            cardHelper.setOnClickListener {
                NbH5UrlHelper.toWeb("airlock_2_href")
            }
            cardHelper1.setOnClickListener {
                NbH5UrlHelper.toWeb("airlock_2_href")
            }
            cardRssiSetting.setOnClickListener {
                setRssi()
            }

            // The inspector gets the device only when it is a MotorDevice, while both plus cards
            // receive it even when it is null.
            if (device is MotorDevice) {
                inspectorView.device = device
            }
            cardOppoPlus.device = device
            cardVivoPlus.device = device
        }

        initSubViews()

        // register runs before the listener is set; onDestroy clears the listener before
        // unregistering.
        mManager.run {
            register()
            airlockStatusListener = this@HidActivity
        }
    }

    private fun initSubViews() {
        // The config lookup suspends on lifecycleScope, so it is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            val config = getPageConfig()
            if (config != null) {
                Log.d(TAG, "Init hid activity by config")
                // The title falls back to the default when the key has no string, but desc and
                // subDesc have no fallback and can end up null.
                mTitleText = getDynamicString(config.view.title) ?: mTitleText
                titleLayoutBinding.tvTitle.text = mTitleText
                mBinding.detailTitle.text = getDynamicString(config.view.desc)
                mBinding.detailSubtitle.text = getDynamicString(config.view.subDesc)
                inspectorVisible = config.view.inspectorVisible
                mBinding.inspectorView.visibility =
                    if (config.view.inspectorVisible) View.VISIBLE else View.GONE
                config.view.source?.let {
                    loadSource(it)
                }
            } else {
                // Without a page config the inspector is always shown.
                mBinding.inspectorView.visibility = View.VISIBLE
            }
            // Runs in both branches, after the config step, with the fixed id "3001".
            mBinding.airlockTipsView.showCurrentDeviceData("3001")
        }
    }

    override fun onResume() {
        super.onResume()
        // Both queries are sent first, then the UI is refreshed right away from the cached
        // isAirlockEnabled value.
        HidManager.getRssi()
        HidManager.queryHIDOpen()

        // The version argument 3.0f has no effect, because statusChanged here ignores it.
        device?.let { statusChanged(it,3.0f, HidManager.isAirlockEnabled) }
    }

    private fun setRssi() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_airlock_rssi_dialog, null)
        LayoutAirlockRssiDialogBinding.bind(view).run {
            layoutSeekBar.seekBar.run {
                // The bar spans progress 130 to 250 in 9 segments; rssiToProgress and
                // progressToRssi convert between RSSI and these units.
                setMax(250)
                setMin(130)
                segmentNum = 9
                highlightRange = rssiHighlightRange
                // When no RSSI is known yet, the bar keeps its default position.
                HidManager.mRssi?.let { setProgress(rssiToProgress(it)) }
                setOnSeekBarChangeListener(object : NbSegmentBar.OnNbSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: NbSegmentBar, progress: Int, fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: NbSegmentBar) {
                        NbBluetoothClient.connectedDevice?.let { NBBeaconManager.resetNotifyRssiTime(it) }
                    }

                    override fun onStopTrackingTouch(seekBar: NbSegmentBar) {
                        // The RSSI is sent only when the finger is released, because
                        // onProgressChanged does nothing.
                        HidManager.setRssi(progressToRssi(seekBar!!.mProgress))
                    }

                })
            }

            // The dialog cannot be cancelled, and its button only closes it, since the value was
            // already applied on release.
            NbAlertDialog.Builder(this@HidActivity)
                .setGravity(Gravity.CENTER)
                .setTitle(R.string.airlock_rssi_setting)
                .setCancelable(false)
                .setView(view, 0, 0, 0, 0)
                .setPositiveButton(R.string.complete) { _, _ -> }
                .create().show()
        }
    }

    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        // Posting to Dispatchers.Main lets the listener be called from any thread while the views
        // are still touched on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.run {
                // Each pair is switched in opposite directions: when enabled, the settings and the
                // close button show; when disabled, the open button and the second helper card
                // show.
                llSettings.visibility = if (enabled) View.VISIBLE else View.GONE
                cardHelper1.visibility = if (enabled) View.GONE else View.VISIBLE
                buttonClose.visibility = if (enabled) View.VISIBLE else View.GONE
                buttonOpen.visibility = if (enabled) View.GONE else View.VISIBLE
                inspectorView.update(enabled)
                airlockTipsView.shouldShow = enabled
                cardOppoPlus.update(enabled)
                cardVivoPlus.update(enabled)
            }
        }
    }

    private fun enterPair() {
        // Passes the current title, so a title taken from the config carries over to the pair
        // screen.
        DeviceApplication.navigate("/device/hid_pair", Bundle().apply {
            putString("title_pair", mTitleText)
        })
    }

    private fun showCloseBeaconDialog() {
        // On confirm, the bond is removed first, then the Oppo card unbinds its key and the Vivo
        // card unregisters; cancel does nothing.
        NbAlertDialog.Builder(mContext)
            .setTitle(R.string.airlock_close_dialog_msg)
            .setMessage(getString(R.string.airlock_hid_close_dialog_msg, mManager.getHidName()))
            .setPositiveButton(R.string.airlock_close_dialog_confirm) { _, _ ->
                HidManager.removeBond()
                mBinding.cardOppoPlus.unBindBluetoothKey()
                mBinding.cardVivoPlus.unregister()
            }
            .setNegativeButton(R.string.window_cancel) { _, _ -> }
            .create()
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        HidManager.airlockStatusListener = null
        HidManager.unregister()
    }

    /**
     * Returns null when there is no connected serial, no "config_name" extra, no device bean for
     * the serial, or a bean without a config; otherwise it returns the cast result of
     * loadDeviceConfigWithName.
     */
    private suspend fun getPageConfig(): AirlockPageConfig? {
        var config: AirlockPageConfig? = null
        val sn = NbBluetoothClient.connectedDevice?.sn
        if (sn != null) {
            val configName = this.intent.getStringExtra("config_name")
            if (configName == null) {
                return null
            }
            DynamicConfigManager.getInstance().run {
                DeviceManager.getDeviceBeanWithSn(sn)?.let {
                    val dynamicConfig = it.config
                    if (dynamicConfig != null) {
                        config = loadDeviceConfigWithName(
                            dynamicConfig,
                            configName,
                            it.wnumber,
                            AirlockPageConfig::class.java
                        ) as AirlockPageConfig?
                    }
                }
            }
        }
        return config
    }

    /**
     * Returns null when the connected device is not a DynamicDevice; a null key is passed on
     * unchanged.
     */
    private fun getDynamicString(key: String?): String? {
        var value: String? = null
        val device = NbBluetoothClient.connectedDevice as? DynamicDevice
        if (device != null) {
            value = DynamicConfigManager.getInstance().getString(device.config, key)
        }
        return value
    }

    private fun loadSource(source: Source) {
        // Returns without doing anything when the device, its config or the source uri is missing.
        val device = (NbBluetoothClient.connectedDevice as? DynamicDevice) ?: return
        val config = device.config ?: return
        val serverId = config.serverId
        val uri = source.uri ?: return
        // Only the "svga" format is handled, and any other format is ignored.
        when (source.format) {
            "svga" -> {
                lifecycleScope.launch {
                    val path = DynamicConfigManager.getInstance().getAssetPath(serverId, uri)
                    if (path == null) {
                        return@launch
                    }
                    // A path starting with "http" is loaded from the network, any other path from
                    // a local file, with the same true flag in both cases.
                    if (path.startsWith("http")) {
                        mBinding.svgaView.loadNet(path, true)
                    } else {
                        mBinding.svgaView.loadFile(path, true)
                    }
                }
            }
        }
    }
}
