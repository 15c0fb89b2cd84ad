/*
 * Runs a cruise-mode map screen and casts it to the connected Bluetooth dashboard device, handling
 * reconnection and exit along the way. On creation, initView registers a connection listener and
 * builds a DashNaviDataMessenger and a ScreenCastHelper for the current device. It also fetches
 * the navi client in a coroutine and starts cruise mode a second after the client arrives.
 * Connection callbacks show or clear a disconnect dialog, and after each successful prepare they
 * rebuild the messenger and restart casting. The companion's open runs service, engine, cast-type,
 * license and screen-cast steps before launching the activity. detach and onDestroy share the
 * detach flag, so teardown runs only once.
 */
package cn.valsaro.device.motor.navi

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceMainFragment
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.databinding.ActivityCruiseModeBinding
import cn.valsaro.device.dynamic.sub.DashboardActivity
import cn.valsaro.device.dynamic.viewHolder.checkNavigationPermission
import cn.valsaro.device.dynamic.viewHolder.showServiceExpiredAlertIfNeeded
import cn.valsaro.device.dynamic.viewHolder.toNaviLocation
import cn.valsaro.device.motor.NaviSpManager
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidBr
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.map.isNight
import cn.valsaro.library.navi.Features
import cn.valsaro.library.navi.IValsaroNavi
import cn.valsaro.library.navi.NBNaviApi
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.DisplayUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CruiseModeActivity : BaseActivity<ActivityCruiseModeBinding>(), NaviMessengerLister,
    BluetoothClient.OnBluetoothStateChangeListener {
    /**
     * Assigned only when the coroutine in initView finishes, so every ?. call on it before then
     * does nothing.
     */
    private var naviClient: IValsaroNavi? = null
    /**
     * Created only for a DynamicDevice and replaced after each successful prepare.
     */
    var naviDataMessenger: DashNaviDataMessenger? = null
    /**
     * The first onResume is skipped because initView already schedules the first startCruiseMode
     * after its delay.
     */
    private var firstTimeResume = true
    private var finishNaviCalled = false
    /**
     * Read once in initView; the navi button, reconnect and the screen-cast helper all work from
     * this snapshot.
     */
    var deviceBean: DeviceBean? = null

    private var lockViewController: LockViewController? = null
    private var controlViewController: MapControlViewController? = null
    private var screenCastHelper: ScreenCastHelper? = null

    /**
     * showBtDisconnect dismisses the previous dialog before storing a new one, so at most one is
     * kept here.
     */
    private var disconnectDialog: Dialog? = null // 连接断开
    /**
     * Set by reconnect when Bluetooth is off and consumed once in onBluetoothStateChange, so one
     * enable event triggers one retry.
     */
    private var connectAfterOpenBle = false
    /**
     * Set by detach so that onDestroy does not destroy the messenger or release the helper a
     * second time, which would also stop a cast that detach(false) meant to keep.
     */
    private var detach = false

    override fun getContentViewId(): Int {
        return R.layout.activity_cruise_mode
    }

    override fun initView() {
        // Removed again in onDestroy; callbacks can therefore arrive at any point until the
        // activity is destroyed.
        NbBluetoothClient.addConnectionListener(bluetoothListener)
        deviceBean = DeviceManager.getCurrentDeviceBean()
        // Leaves the messenger null when there is no connected device or it is not a
        // DynamicDevice.
        initDashNaviMessenger(deviceBean?.getConnectedDevice())
        if (deviceBean != null) {
            // Without a device bean the helper stays null, so screen casting and every helper call
            // later in the file are skipped.
            screenCastHelper = ScreenCastHelper(this, deviceBean!!).apply {
                // Touches on the cast dialog's window restore brightness, just as
                // dispatchTouchEvent does for this activity.
                dialogWindowTouchListener = {
                    lockViewController?.increaseBrightnessIfNeeded()
                }
                screenCastManager?.cruiseMode = true
                screenCastType = ScreenCastType.Cruise
            }
        }

        lifecycleScope.launch {
            naviClient =
                getNaviClientWithLicenseRetry(this@CruiseModeActivity, intent.extras, "cruise_mode_prepare") {
                    intent.putExtras(it)
                }
            // Posted only after the client is obtained; the 1000 ms delay runs first, and the
            // isDestroyed check stops a finished activity from starting cruise.
            mContentView.postDelayed({
                if (!isDestroyed) {
                    naviClient?.startCruiseMode()
                }
            }, 1000)
        }

        val context = this as Context
        val options = naviViewOptions(context).apply {
            cruiseMode = true
        }
        // Bound locally and assigned to mBinding only at the end; updateControlLayout reads
        // mBinding, so it must run after that assignment.
        val binding = ActivityCruiseModeBinding.bind(mContentView)

        binding.btnLock.isVisible = true
        binding.naviView.naviView.setup(options)

        binding.exitButton.apply {
            ivIcon.setImageResource(R.mipmap.nb_navi_exit)
            tvText.text = getString(R.string.exit)
            root.setOnClickListener {
                onBackPressed()
            }
        }

        binding.naviButton.apply {
            ivIcon.setImageResource(R.mipmap.nb_ic_navi)
            root.setOnClickListener {
                // If deviceBean is null nothing happens, but the click is still tracked; otherwise
                // cruise is stopped before handing off to navigation.
                lifecycleScope.launch {
                    val bean = deviceBean ?: return@launch
                    stopCruiseMode()
                    toNaviLocation(this@CruiseModeActivity, bean, true, true)
                }
                trackButtonClick("导航")
            }
        }

        controlViewController = MapControlViewController(binding.layoutControl, binding.naviView.naviView).apply {
            mainNaviViewOptions = options
        }

        binding.btnLock.isVisible = true
        lockViewController = LockViewController(
            binding.btnLock,
            binding.layoutScreenLock.root,
            binding.layoutScreenLock.sbUnlock
        )
        // The top margin is the status bar height plus 10 dp, and it is applied only when the
        // params support margins.
        binding.tvRunning.apply {
            updateLayoutParams<ViewGroup.LayoutParams> {
                if (this is ViewGroup.MarginLayoutParams) {
                    topMargin = DisplayUtils.getStatusBarHeight(context) + DisplayUtils.dp2px(10)
                }
            }
            setOnClickListener {
                showCruiseDialog()
            }
        }

        mBinding = binding

        updateControlLayout()
        lifecycleScope.launch {
            startScreenCast()
        }
        showSettingAlertIfNecessary(context)
    }

    private fun updateControlLayout() {
        // Without a navi manager, the traffic, visual and zoom controls keep their layout
        // visibility; each is only ever switched on here.
        val naviManager = NBNaviApi.getNaviManager() ?: return
        mBinding.layoutControl.apply {
            if (naviManager.isSupport(Features.TrafficLine)) {
                trafficLayout.root.isVisible = true
            }
            if (naviManager.isSupport(Features.Visual)) {
                visualLayout.root.isVisible = true
            }
            if (naviManager.isSupport(Features.AdjustZoom)) {
                zoomIn.root.isVisible = true
                zoomOut.root.isVisible = true
            }
        }
    }

    /**
     * Waits for the helper's cast to start, then gives the control controller the cast map and sub
     * options; with no helper both get null.
     */
    private suspend fun startScreenCast() {
        screenCastHelper?.startScreenCast()
        controlViewController?.apply {
            miniMap = screenCastHelper?.map
            subNaviViewOptions = screenCastHelper?.subNaviViewOptions
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the night bits of uiMode are compared, so any value other than UI_MODE_NIGHT_YES,
        // including undefined, takes the day branch.
        if (Configuration.UI_MODE_NIGHT_YES == newConfig.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
        ) {
            mBinding.naviView.naviView.setNightMode(true)
            screenCastHelper?.screenCastManager?.setNightMode(true)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            // The theme is also pushed to the connected device so the dashboard follows the
            // phone's mode.
            DashNaviDataMessenger.setDashNaviTheme(true, deviceBean?.getConnectedDevice())
        } else {
            mBinding.naviView.naviView.setNightMode(false)
            screenCastHelper?.screenCastManager?.setNightMode(false)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            DashNaviDataMessenger.setDashNaviTheme(false, deviceBean?.getConnectedDevice())
        }
        // Icons and card colours are reloaded so they pick up resources for the new mode.
        mBinding.exitButton.apply {
            ivIcon.setImageResource(R.mipmap.nb_navi_exit)
            root.setCardBackgroundColor(getColor(R.color.color_card_bg))
        }
        mBinding.naviButton.apply {
            ivIcon.setImageResource(R.mipmap.nb_ic_navi)
            root.setCardBackgroundColor(getColor(R.color.color_card_bg))
        }
        controlViewController?.onUiModeChanged()
    }

    /**
     * The old messenger is always reset; if the new device is not a DynamicDevice, that reset
     * instance stays in the field.
     */
    private fun initDashNaviMessenger(device: NbBluetoothDevice?) {
        naviDataMessenger?.reset()
        if (device is DynamicDevice) {
            naviDataMessenger = DashNaviDataMessenger(device, this)
        }
    }

    /**
     * Auto-dismiss is off and the dialog is not cancelable, so only Reconnect (which dismisses it
     * if Bluetooth is on) or Finish ends it.
     */
    private fun showBtDisconnect() {
        disconnectDialog?.dismiss()
        disconnectDialog = NbAlertDialog.Builder(this)
            .setTitle(R.string.device_bluetooth_disconnected)
            .setMessage(R.string.connect_retry)
            .setPositiveButton(R.string.reconnect) { _, _ ->
                reconnect()
            }
            .setNegativeButton(R.string.finish_cruise) { _, _ ->
                finish()
            }
            .setAutoDismiss(false).setCancelable(false).create().apply {
                // Returning false lets the touch still reach the dialog after brightness is
                // restored.
                val listener = View.OnTouchListener { _, _ ->
                    lockViewController?.increaseBrightnessIfNeeded()
                    false
                }
                window?.decorView?.setOnTouchListener(listener)
                show()
            }
    }

    /**
     * With Bluetooth off, it asks the system to enable it and retries from onBluetoothStateChange;
     * with Bluetooth on, it returns early when the device is already connecting or connected.
     */
    private fun reconnect() {
        val deviceBean = deviceBean ?: return
        if (!BluetoothUtil.isBluetoothEnable()) {
            connectAfterOpenBle = true
            NbBluetoothClient.addBluetoothStateChangeListener(this)
            startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } else {
            disconnectDialog?.dismiss()
            when (NbBluetoothClient.getConnectionState(deviceBean.macAddress)) {
                ConnectionState.CONNECTING, ConnectionState.CONNECTED -> return
                else -> {
                    showLoadingDialog()
                    // A null address is passed as an empty string.
                    val supportHidBr = isSupportHidBr(this.deviceBean?.macAddress ?: "")
                    DeviceManager.connect(
                        deviceBean.vehicleType,
                        deviceBean.macAddress,
                        supportHidBr,
                        true,
                        40000
                    )
                }
            }
        }
    }

    /**
     * Posts the finished notification, then reads packet-loss data before leaving.
     */
    override fun onUserExit() {
        val content = getString(R.string.cruise_finished)
        showNotification(this, 1750064579, content)
        lifecycleScope.launch {
            naviDataMessenger?.readPackLost()
            goBack()
        }
    }

    /**
     * When DashboardActivity is running this simply finishes; otherwise backDeviceMainPage picks
     * between bringing the device main page forward and finishing, and that shared state is reset
     * either way.
     */
    private fun goBack() {
        if (AppManager.isActivityRunning(DashboardActivity::class.java)) {
            finish()
        } else {
            if (MobileDashNaviActivity.backDeviceMainPage) {
                DeviceMainFragment.bringToFront()
            } else {
                finish()
            }
            MobileDashNaviActivity.reset()
        }
    }

    private val bluetoothListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onStartConnect(device: NbBluetoothDevice) {
            super.onStartConnect(device)
            disconnectDialog?.dismiss()
            // The loading dialog is shown only for connections the user started.
            if (device.connectByUser) {
                showLoadingDialog()
            }
        }

        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            // DISCONNECTED shows the dialog; ERROR clears loading and shows it; CANCEL only clears
            // loading; other states are ignored.
            when (state) {
                ConnectionState.DISCONNECTED -> showBtDisconnect()
                ConnectionState.ERROR, ConnectionState.CANCEL -> {
                    dismissLoadingDialog()
                    if (state == ConnectionState.ERROR) {
                        showBtDisconnect()
                    }
                }
                else -> {
                }
            }
        }

        // After a successful prepare, the messenger is rebuilt for this device and the cruise cast
        // is restarted. lightMode holds isNight's result and is passed where
        // onConfigurationChanged passes true for night.
        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            super.onPrepareSuccess(device)
            disconnectDialog?.dismiss()
            dismissLoadingDialog()
            initDashNaviMessenger(device)
            lifecycleScope.launch {
                naviDataMessenger?.startScreenCast(ScreenCastType.Cruise)
            }
            val lightMode = isNight(this@CruiseModeActivity)
            DashNaviDataMessenger.setDashNaviTheme(lightMode, device)
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            super.onPrepareFailed(device, error)
            dismissLoadingDialog()
            showBtDisconnect()
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            dismissLoadingDialog()
            showBtDisconnect()
        }

    }

    /**
     * Called by the messenger when the device answers the navigation start command; only then does
     * Wi-Fi video resume.
     */
    override fun onBtNaviStartCmdResponse() {
        screenCastHelper?.screenCastManager?.resumeWifiVideoData()
    }

    /**
     * Disable events are ignored, and the retry runs only when reconnect set the flag.
     */
    override fun onBluetoothStateChange(enabled: Boolean) {
        if (!enabled) return
        if (connectAfterOpenBle) {
            connectAfterOpenBle = false
            reconnect()
        }
    }

    /**
     * Back never leaves directly; it always goes through the confirmation dialog.
     */
    override fun onBackPressed() {
        onExitDialog()
    }

    private fun onExitDialog() {
        NbAlertDialog.Builder(this)
            .setTitle(R.string.exit_cruise)
            .setMessage(R.string.confirm_exit_cruise)
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .setPositiveButton(R.string.dash_navi_route_exit_btn) { _, _ ->
                screenCastHelper?.screenCastManager?.captureController?.pause()
                finishNavi()
            }
            .setCancelable(false).create().show()
    }

    /**
     * Only an explicit false from the device keeps the activity open; a null result, when there is
     * no messenger, still goes back.
     */
    private fun finishNavi() {
        finishNaviCalled = true
        lifecycleScope.launch {
            showLoadingDialog()
            val result = naviDataMessenger?.stopNaviWaitResult()
            dismissLoadingDialog()
            if (result == false) return@launch
            goBack()
        }
    }

    /**
     * Any touch restores brightness first, then is dispatched normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        lockViewController?.increaseBrightnessIfNeeded()
        return super.dispatchTouchEvent(ev)
    }

    /**
     * With true, the messenger is destroyed and the helper released. With false, the messenger is
     * only reset and the helper leaves cruise mode so casting can continue. Either way, the flag
     * stops onDestroy from repeating teardown.
     */
    fun detach(stopScreenCast: Boolean) {
        stopCruiseMode()
        if (stopScreenCast) {
            naviDataMessenger?.destroy()
            screenCastHelper?.release()
        } else {
            naviDataMessenger?.reset()
            screenCastHelper?.exitCruiseMode()
        }
        detach = true
        finish()
    }

    fun stopCruiseMode() {
        naviClient?.stopCruiseMode()
    }

    /**
     * Restarts cruise after returning to this screen, for example after the navi button stopped
     * it.
     */
    override fun onResume() {
        super.onResume()
        if (!firstTimeResume) {
            naviClient?.startCruiseMode()
        }
        firstTimeResume = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Listeners are removed last, so none of the callbacks above run after this point.
        disconnectDialog?.dismiss()
        stopCruiseMode()
        if (!detach) {
            naviDataMessenger?.destroy()
            screenCastHelper?.release()
        }
        NbBluetoothClient.removeConnectionListener(bluetoothListener)
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
        KeepCpuMedia.stop()
    }

    private fun showCruiseDialog() {
        NbAlertDialog.Builder(this)
            .setTitle(R.string.cruise_explain)
            .setPositiveButton(R.string.window_know, null).setCancelable(false).create().show()
    }

    override fun getTitleViewId(): Int {
        return 0
    }

    override fun getPageId(): String {
        return "dev_navi_dest_ecc"
    }

    companion object {
        fun isRunning(): Boolean {
            return AppManager.isActivityRunning(CruiseModeActivity::class.java)
        }

        /**
         * startBlock runs only when open returns true, after the permission check has passed.
         */
        fun openWithPermission(
            context: BaseActivity<*>,
            extra: Bundle? = null,
            startBlock: (() -> Unit)? = null
        ) {
            checkNavigationPermission(context) {
                context.lifecycleScope.launch {
                    val success = open(context, extra)
                    if (success) {
                        startBlock?.invoke()
                    }
                }
            }
        }

        /**
         * Returns false and clears any loading dialog at the first failing step; returns true only
         * after the activity has been started.
         */
        suspend fun open(context: BaseActivity<*>, extra: Bundle? = null): Boolean {
            val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return false
            val device =
                DeviceManager.getCurrentDeviceBean()?.getConnectedDevice() ?: return false
            if (showServiceExpiredAlertIfNeeded(context, deviceBean)) {
                return false
            }
            // The dialog's callback runs open again, so the user's choice restarts the whole
            // sequence.
            if (showMapNaviEngineSelectDialogIfNeeded(context, deviceBean) { open(context, extra) }
            ) {
                return false
            }
            val screenCastType = NaviSpManager.getScreenCastType()
            // When the stored cast type equals 1, an alert offering to change the setting is shown
            // and nothing starts.
            if (screenCastType == 1) {
                showSwitchMapNaviAlert(context)
                return false
            }
            var extra = extra
            context.showLoadingDialog(
                context.getString(R.string.map_cruise_starting)
            )
            // Overseas builds need a license bundle; if there is none the launch aborts, otherwise
            // it is merged into the extras, which are created if null.
            if (NBAppConfig.isOverseas()) {
                val bundle = MobileDashNaviLocationActivity.getLicense(context, null, false)
                    ?: run {
                        context.dismissLoadingDialog()
                        return false
                    }
                extra = extra ?: Bundle()
                extra.putAll(bundle)
            }
            // While prepare is still running, the loading text changes at 7 s and again at 13 s;
            // the job is cancelled once prepare returns.
            val job1 = context.lifecycleScope.launch {
                delay(7000)
                context.updateLoadingMessage(context.getString(R.string.starting_navi_tips1))
                delay(6000)
                context.updateLoadingMessage(context.getString(R.string.starting_navi_tips2))
            }
            DashNaviDataMessenger.prepareSilently = false
            val isSuccess =
                DashNaviDataMessenger.prepareScreencast(context, device)
            job1.cancel()
            if (!isSuccess) {
                context.dismissLoadingDialog()
                return false
            }
            val screenCastTypeM = ScreenCastType.Cruise
            val isStarted =
                DashNaviDataMessenger.startScreenCast(device, screenCastTypeM)
            if (!isStarted) {
                context.dismissLoadingDialog()
                context.showToast(
                    context.getString(R.string.project_screen_fail).toString() + "(6)"
                )
                return false
            }
            val intent = Intent(context, CruiseModeActivity::class.java)
            extra?.let { intent.putExtras(it) }
            context.startActivity(intent)
            context.dismissLoadingDialog()
            return true
        }

        /**
         * Does nothing when no CruiseModeActivity is running; by default it stops the cast
         * completely.
         */
        fun finish(stopScreenCast: Boolean = true) {
            (AppManager.getActivity(CruiseModeActivity::class.java) as? CruiseModeActivity)
                ?.detach(stopScreenCast)
        }

        /**
         * Go to switch opens the screen-cast navigation settings route; Cancel only closes the
         * dialog.
         */
        fun showSwitchMapNaviAlert(context: Context) {
            NbAlertDialog.Builder(context)
                .setTitle(R.string.start_cruise_when_map_navi_mode)
                .setPositiveButton(R.string.go_to_switch) { _, _ ->
                    ARouter.getInstance()
                        .build("/device/screencast_navi_setting")
                        .navigation(context)
                }
                .setNegativeButton(R.string.cancel, null).setCancelable(false).create().show()
        }
    }
}
