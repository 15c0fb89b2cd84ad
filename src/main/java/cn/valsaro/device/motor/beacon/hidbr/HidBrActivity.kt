/*
 * Screen for the airlock feature of the current Bluetooth device: it shows whether the feature is
 * enabled, lets the user open, close or unpair it, and fills in device-specific text, images and
 * widgets. initView resolves the device and its HidBrManager, registers itself as the manager's
 * status listener and wires the buttons. setupViews then loads an AirlockConfig in a coroutine to
 * build the widget list. Manager callbacks go through statusChanged, which moves to the main
 * thread before onStatusChanged switches views. onResume asks the manager for fresh state, and
 * onDestroy detaches the listener.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHidBrBinding
import cn.valsaro.device.databinding.LayoutAirlockScooterBootBinding
import cn.valsaro.device.helper.getDynamicAssetsPath
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockStatusListener
import cn.valsaro.device.motor.beacon.widget.GestureWidget
import cn.valsaro.device.motor.beacon.widget.SeatWidget
import cn.valsaro.device.sps.SpsDevice
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.apkfuns.logutils.LogUtils
import com.bumptech.glide.Glide
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class HidBrActivity : BluetoothActivity<ActivityHidBrBinding>(), AirlockStatusListener {

    /**
     * Stays false until setupViews reads ignorePermission from a non-null page config, so until
     * then enterPair always routes to the permission screen.
     */
    private var mIgnorePermission = false

    protected lateinit var device: NbBluetoothDevice
    protected var mManager: HidBrManager? = null
    private var titleLayoutBinding: CommonTitleLayoutBinding? = null

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_hid_br
    }

    override fun initView() {
        dismissBondMissNotification(this)
        // Falls back to rnAuthDevice; if neither device exists, initView returns before any
        // listener, binding or config is set up.
        device = DeviceManager.currentDeviceBean?.getConnectedDevice() ?: DeviceManager.rnAuthDevice ?: return
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        titleLayoutBinding?.let { binding ->
            binding.imgBack.setOnClickListener {
                finish()
            }
            binding.tvTitle.text = device.getHidBrName(this)
        }
        mManager = device.getHidBtManager()
        // Status updates from the manager arrive through statusChanged from here on; onDestroy
        // clears this reference again.
        mManager?.airlockStatusListener = this
        val binding = ActivityHidBrBinding.bind(mContentView)
        binding.buttonClose.setOnClickListener {
            showCloseBeaconDialog()
        }
        binding.buttonOpen.setOnClickListener {
            enterPair()
        }
        binding.cardHelper.setOnClickListener {
            toHelp(this@HidBrActivity)
        }
        binding.cardHelper1.setOnClickListener {
            toHelp(this@HidBrActivity)
        }
        binding.buttonUnbind.setOnClickListener {
            showUnbindDialog()
        }
        binding.btnSendBtPing.setOnClickListener {
            // Empty or non-numeric input is ignored silently; for example "12" sends testPing(12).
            val number = binding.etBtPing.text.toString().toIntOrNull()
            if (number != null) {
                mManager?.testPing(number)
            }
        }

        binding.cardOppoPlus.device = device
        binding.cardVivoPlus.device = device
        if (device is MotorDevice) {
            binding.inspectorView.device = device as MotorDevice
        }

        binding.rssiSetting.setOnClickListener {
            DeviceApplication.navigate("/device/hid_br_rssi_setting")
        }
        if (device is SpsDevice) {
            binding.airlockAutoConnectSwitch.visibility = View.GONE
            binding.airlockAutoConnectTurnSignalSwitch.visibility = View.GONE
        } else if (device is DynamicDevice) {
            binding.airlockAutoConnectSwitch.device = device as DynamicDevice
            binding.airlockAutoConnectTurnSignalSwitch.device = device as DynamicDevice
        }
        if (device.isHidBrNew()) {
            binding.detailSubtitle.text = getString(R.string.hid_br_new_subtitle)
        }

        // mBinding must be assigned before statusChanged and the coroutines below, because they
        // all read it.
        mBinding = binding
        // The first render uses the manager's cached flag; a null manager counts as disabled.
        statusChanged(device, HID_BR_VERSION, mManager?.isAirlockEnabled == true)
        lifecycleScope.launch {
            // The tips packet matches the variant: "3" for new hardware, otherwise "4001", the
            // same split as in toHelp.
            val packetId = if (device.isHidBrNew()) "3" else "4001"
            mBinding.airlockTipsView.showCurrentDeviceData(packetId)
        }

        setupViews()
    }

    /**
     * These help pages are only the default targets; setupViews replaces both card listeners when
     * the config has a guideLink.
     */
    private fun toHelp(activity: HidBrActivity) {
        if (activity.device.isHidBrNew()) {
            NbH5UrlHelper.toWeb("airlock_3_help")
        } else {
            NbH5UrlHelper.toWeb("airlock_4001_help")
        }
    }

    private fun setupViews() {
        lifecycleScope.launch {
            val pageConfig = getPageConfig()
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Without a config, the default gesture and seat widgets are added with no dynamic
            // text.
            if (pageConfig == null) {
                mBinding.container.addView(GestureWidget(this@HidBrActivity), layoutParams)
                mBinding.container.addView(SeatWidget(this@HidBrActivity), layoutParams)
                return@launch
            }
            pageConfig.mainItem?.let {
                // The title becomes empty when the key is missing or the connected device is not a
                // DynamicDevice.
                mBinding.detailTitle.text = getDynamicString(it.title) ?: ""
                val tips = getDynamicString(it.tips)
                if (tips != null) {
                    mBinding.detailSubtitle.text = tips
                } else {
                    mBinding.detailSubtitle.visibility = View.GONE
                }
            }
            // The boot instruction layout is inflated into the container only when singleItem
            // carries an icon.
            pageConfig.singleItem?.let { item ->
                item.icon?.let {
                    val binding = LayoutAirlockScooterBootBinding.inflate(layoutInflater,
                        mBinding.container, true)
                    loadInstructionImage(it, binding)
                }
            }
            // Both widgets show the same resolved icon, title and tips from normalItem.
            pageConfig.normalItem?.let { item ->
                val gestureWidget = GestureWidget(this@HidBrActivity,
                    config = pageConfig.gestureConfig).apply {
                    updateView(getDynamicImage(item.icon),
                        getDynamicString(item.title), getDynamicString(item.tips))
                }
                val seatWidget = SeatWidget(this@HidBrActivity).apply {
                    updateView(getDynamicImage(item.icon),
                        getDynamicString(item.title), getDynamicString(item.tips))
                }
                mBinding.container.addView(gestureWidget, layoutParams)
                mBinding.container.addView(seatWidget, layoutParams)
            }

            // Replaces the key with its resolved asset path in the config object itself; it
            // becomes null when the path cannot be resolved.
            pageConfig.introductionImage = getDynamicImage(pageConfig.introductionImage)
            mIgnorePermission = pageConfig.ignorePermission
            mBinding.airlockAutoConnectSwitch.customText(
                getDynamicString(pageConfig.optTips),
                getDynamicString(pageConfig.optOffMsg), getDynamicString(pageConfig.optOffPositiveText)
            )
            // Calls getPageConfig again instead of reusing pageConfig, so the switch gets null
            // when that second call returns no config.
            mBinding.airlockAutoConnectTurnSignalSwitch.attachConfig(getPageConfig()?.turnSignal)

            pageConfig.guideLink?.let { guideLink ->
                val clickListener = View.OnClickListener {
                    NbH5UrlHelper.toWeb(guideLink)
                }
                mBinding.cardHelper.setOnClickListener(clickListener)
                mBinding.cardHelper1.setOnClickListener(clickListener)
            }
        }
    }

    private suspend fun getPageConfig(): AirlockConfig? {
        return AirlockConfig.generateConfig()
    }

    private fun showCloseBeaconDialog() {
        // The unbinding of both cards runs right after close() is called, whatever close()
        // achieves.
        val alertDialog = NbAlertDialog.Builder(mContext)
            .setTitle(R.string.airlock_close_dialog_msg)
            .setPositiveButton(R.string.airlock_close_dialog_confirm
            ) { dialog: DialogInterface?, which: Int ->
                mManager?.close()
                mBinding.cardOppoPlus.unBindBluetoothKey()
                mBinding.cardVivoPlus.unregister()
            }
            .setNegativeButton(R.string.window_cancel) { _: DialogInterface?, _: Int -> }
            .create()
        alertDialog.show()
    }

    private fun showUnbindDialog() {
        val alertDialog = NbAlertDialog.Builder(mContext)
            .setTitle("确定要解除感应解锁配对吗？")
            .setMessage(
                getString(
                    R.string.airlock_hid_close_dialog_msg,
                    mManager?.hidName
                )
            )
            .setPositiveButton("解除"
            ) { dialog: DialogInterface?, which: Int -> mManager?.removeBond() }
            .setNegativeButton(R.string.window_cancel) { _: DialogInterface?, _: Int -> }
            .create()
        alertDialog.show()
    }

    /**
     * Open so that subclasses can replace the pairing flow.
     */
    open fun enterPair() {
        val ignorePermission = mIgnorePermission
        if (!ignorePermission) {
            HidBrPermissionActivity.open(this)
            return
        }
        lifecycleScope.launch {
            // Only HID_BR_STATE_CLOSE tries to open in place; any other state, including a null
            // manager, navigates to the pairing route.
            if (mManager?.currentAirlockState == HID_BR_STATE_CLOSE) {
                lifecycleScope.launch {
                    // The loading dialog is dismissed after either outcome, so it never stays up
                    // after open returns.
                    showLoadingDialog()
                    val state = mManager?.open(mContext, 5000)
                    if (state != BOND_BT_SUCCESS) {
                        ToastUtils.showToast(this@HidBrActivity, getString(R.string.airlock_open_error_common))
                    } else {
                        val createSuccessDialog =
                            createSuccessDialog(this@HidBrActivity, mManager!!) { _: DialogInterface?, _: Int -> }
                        createSuccessDialog?.show()
                    }
                    dismissLoadingDialog()
                }
            } else {
                DeviceApplication.navigate("/device/hid_bt_pair")
            }
        }
    }

    override fun statusChanged(device: NbBluetoothDevice, version: Float, enabled: Boolean) {
        LogUtils.d("on thread " + Thread.currentThread().name)
        // Manager callbacks may come from another thread, and views may only be touched on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            onStatusChanged(enabled)
        }
    }

    open fun onStatusChanged(enabled: Boolean) {
        // The two values are complementary: when enabled, the settings, close button and RSSI
        // entry show, while the second help card and open button hide.
        val state = if (enabled) View.VISIBLE else View.GONE
        val latestState = if (enabled) View.GONE else View.VISIBLE
        mBinding.llSettings.visibility = state
        mBinding.cardHelper1.visibility = latestState
        mBinding.buttonClose.visibility = state
        mBinding.buttonOpen.visibility = latestState
        mBinding.rssiSetting.visibility = state
        mBinding.cardOppoPlus.update(enabled)
        mBinding.cardVivoPlus.update(enabled)
        mBinding.inspectorView.update(enabled)
        mBinding.airlockTipsView.shouldShow = enabled
        // SpsDevice keeps the auto-connect switch hidden whatever the state.
        mBinding.airlockAutoConnectSwitch.visibility = if (device !is SpsDevice) state else View.GONE
        mBinding.airlockAutoConnectSwitch.update()
    }

    override fun onResume() {
        super.onResume()
        // The result comes back through statusChanged, so returning to the screen refreshes the
        // views.
        mManager?.queryState()
    }

    override fun onDestroy() {
        super.onDestroy()
        mManager?.airlockStatusListener = null
    }

    private fun getDynamicString(key: String?): String? {
        if (key == null) {
            return null
        }
        // Reads NbBluetoothClient.connectedDevice rather than this.device; any non-DynamicDevice
        // yields null.
        val connectedDevice = NbBluetoothClient.connectedDevice
        val bikeDevice = connectedDevice !is DynamicDevice
        return if (bikeDevice) {
            null
        } else {
            DynamicConfigManager.getInstance().getString((connectedDevice as DynamicDevice).config, key)
        }
    }

    private suspend fun getDynamicImage(key: String?): String? {
        if (key == null) {
            return null
        }
        val connectedDevice = NbBluetoothClient.connectedDevice
        val bikeDevice = connectedDevice !is DynamicDevice
        return if (bikeDevice) {
            null
        } else {
            (connectedDevice as DynamicDevice).config?.let {
                DynamicConfigManager.getInstance().getAssetPath(
                    it.serverId,
                    key
                )
            }
        }
    }


    private fun loadInstructionImage(resName: String, bootBinding: LayoutAirlockScooterBootBinding) {
        lifecycleScope.launch {
            // Without a serial number no image is loaded; runCatching keeps a Glide failure, for
            // example after the activity is gone, from crashing the coroutine.
            val sn = device.sn ?: return@launch
            getDynamicAssetsPath(sn, resName)?.let {
                runCatching {
                    Glide.with(mContext)
                        .load(it)
                        .into(bootBinding.ivInstruction)
                }
            }
        }
    }

}
