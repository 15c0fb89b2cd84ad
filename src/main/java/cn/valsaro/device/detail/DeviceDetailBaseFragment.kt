/*
 * Base fragment for a device detail page that follows one device's Bluetooth link. On view
 * creation it registers a connection listener, then either reports the device as connected or
 * starts a reconnect; it also starts monitors and reporters that onDestroyView stops. The shared
 * listener checks each callback against this page's bean and sends prepare failures either to the
 * V3 key-refresh path, which queries the cloud and retries connect, or to the generic path, which
 * closes pairing dialogs and shows failure alerts. A forced firmware child fragment is added or
 * removed whenever the firmware signal names this device, and the bean is kept in the arguments so
 * it survives recreation.
 */
package cn.valsaro.device.detail

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.BaseFragment
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.createAuthV3ConnectDialog
import cn.valsaro.device.createAuthV3KeyUpdateDialog
import cn.valsaro.device.createBtPairDialog
import cn.valsaro.device.createConnectFailedDialog
import cn.valsaro.device.deviceBean
import cn.valsaro.device.analyse.DeviceInfoReporter
import cn.valsaro.device.analyse.DeviceLogReporter
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.code.DeviceCodeManager
import cn.valsaro.device.fwupdate.FirmwareForceUpdateFragment
import cn.valsaro.device.fwupdate.firmwareUpdate
import cn.valsaro.device.fwupdate.getFirmware
import cn.valsaro.device.helper.ReconnectDeviceHelper
import cn.valsaro.device.motor.beacon.hidbr.alertRemoveHidBlePairIfNeeded
import cn.valsaro.device.motor.bean.DeviceConnectResBean
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.network.V3SessionKeyHelper
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkConfig
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.CryptoException
import cn.valsaro.library.nbbluetooth.preparatory.encryption2.NbCrypto
import cn.valsaro.lib.network.exception.ApiException
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.support.upgrade.UpgradeActivity

import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.logger.NBlog

import kotlinx.coroutines.launch

/**
 * Subclasses receive onConnected, onDisconnected and onConnectTimeout and may override connect.
 * The optional bean is only used when first building the fragment; a recreated instance reads it
 * back from the arguments.
 */
abstract class DeviceDetailBaseFragment<VB : ViewBinding> @JvmOverloads constructor(
    bean: DeviceBean? = null
) : BaseFragment<VB>(), DeviceDetailPage {
    /**
     * Declared before the init block, so it is already set when init stores the bean under it; the
     * deviceBean getter must read with the same key.
     */
    private val EXTRA_DEVICE = "extra_device"
    /**
     * Read from the arguments on every access, so it always reflects the bundle put there by init.
     */
    val deviceBean: DeviceBean
        get() = arguments?.getSerializable(EXTRA_DEVICE) as DeviceBean
    /**
     * Pairing dialog created in onWaitInteraction; dismissed on prepare failure, cancel,
     * interaction success and in onDestroyView.
     */
    internal var btPairDialog: Dialog? = null
    /**
     * Points at the forced-update child, either newly added or found by the "force_update" tag, so
     * removeForceUpdateFragment knows what to remove.
     */
    private var firmwareForceUpdateFragment: Fragment? = null
    /**
     * Kept so showPreInfoFailedAlert can avoid a second copy and the generic failure path can
     * close a stale one.
     */
    private var preInfoFailedDialog: Dialog? = null

    open val autoConnectEnable: Boolean = true

    // V3鉴权相关字段
    internal var btV3AuthDialog: Dialog? = null
    /**
     * Set by showAuthenticationRequiredDialog and only used to dismiss it in onDestroyView.
     */
    private var btV3KeyUpdateDialog: Dialog? = null
    /**
     * One helper shared by the startup key refresh in initView and the error-13 branch of
     * handleV3PrepareError.
     */
    private val v3SessionKeyHelper = V3SessionKeyHelper()

    /**
     * Both reporters are created only when a bean exists and are released in onDestroyView.
     */
    private var deviceInfoReporter: DeviceInfoReporter? = null
    private var deviceLogReporter: DeviceLogReporter? = null

    override fun initView() {
        // Registering before the connectedDevice check means a state change arriving right after
        // the check still reaches the listener.
        NbBluetoothClient.addConnectionListener(connectionListener)
        (deviceBean?.connectedDevice)?.let {
            // Otherwise reconnectDevice cancels any pending attempt and starts a new connect for
            // the bean.
            onConnected(it)
        } ?: let {
            reconnectDevice()
        }

        firmwareUpdate.observe(viewLifecycleOwner) {
            val individual = deviceBean ?: return@observe
            // Only an emitted value equal to this bean's wnumber triggers a recheck; updates for
            // other devices are ignored.
            if (it == individual.wnumber) {
                showFwForceUpdateIfNeeded()
            }
        }
        showFwForceUpdateIfNeeded()
        deviceBean?.also {
            // Stopped in onDestroyView with the same activity and bean.
            DeviceCodeManager.startMonitor(requireActivity(), it)
            deviceInfoReporter = DeviceInfoReporter(requireActivity(), it)
            // Each reporter starts in its own coroutine, so a suspending start of one does not
            // hold up the other.
            lifecycleScope.launch {
                deviceInfoReporter?.start()
            }
            deviceLogReporter = DeviceLogReporter(requireActivity(), it)
            lifecycleScope.launch {
                deviceLogReporter?.start()
            }
        }
        // 更新V3密钥
        lifecycleScope.launch {
            // Goes over every device in DeviceManager.deviceList, not only this page's, and
            // requests a new key only for a non-empty serial whose key status is NEED_REFRESH;
            // results are only logged.
            try {
                DeviceManager.deviceList.forEach { device ->
                    device.wnumber?.let { wnumber ->
                        if (wnumber.isNotEmpty()) {
                            if (BleKeyStatusManager.getInstance()
                                    .getCurrentKeyStatus(wnumber) == BleKeyStatusManager.KeyStatus.NEED_REFRESH
                            ) {
                                v3SessionKeyHelper.queryV3SessionKeyFromCloud(
                                    wnumber,
                                    object : V3SessionKeyHelper.V3SessionKeyCallback {
                                        override fun onKeyUpdatedSuccess() {
                                            NBlog.d(
                                                "DeviceDetailBaseFragment",
                                                "V3密钥更新成功: $wnumber"
                                            )
                                        }

                                        override fun onError(code: Int, message: String) {
                                            NBlog.w(
                                                "DeviceDetailBaseFragment",
                                                "V3密钥更新失败: $wnumber, code: $code, message: $message"
                                            )
                                        }
                                    })
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // An exception thrown while looping ends the loop for the remaining devices and is
                // only logged.
                NBlog.e("DeviceDetailBaseFragment", "更新V3密钥异常: ${e.message}", e)
            }
        }
    }

    private fun isInUpgradeView(): Boolean {
        // True only when the foreground activity is UpgradeActivity and its isForceUpdate map
        // holds true for "UpgradeActivity"; any other activity, or none, gives false.
        val activity = AppManager.currentActivity()
        return when (activity?.javaClass) {
            UpgradeActivity::class.java -> {
                UpgradeActivity.isForceUpdate["UpgradeActivity"] == true
            }

            else -> false
        }
    }

    private fun showFwForceUpdateIfNeeded() {
        // Keeps the forced firmware overlay from appearing on top of the upgrade screen.
        if (isInUpgradeView()) return
        val individual = deviceBean ?: return
        val view = view ?: return
        // The root view gets the fixed container id so the child transaction has a target; with no
        // view nothing happens.
        view.id = R.id.container
        val firmware = individual.getFirmware()
        if (firmware?.force == true) {
            // Reusing the tagged child avoids adding a second overlay on repeated calls; the
            // existing one only gets the new firmware info.
            val cacheFragment =
                childFragmentManager.findFragmentByTag("force_update")
            if (cacheFragment != null) {
                firmwareForceUpdateFragment = cacheFragment
                if (cacheFragment is FirmwareForceUpdateFragment) {
                    cacheFragment.updateInfo(firmware)
                }
            } else {
                val forceUpdateFragment = FirmwareForceUpdateFragment(individual)
                firmwareForceUpdateFragment = forceUpdateFragment
                // commitAllowingStateLoss lets this run from the LiveData callback even after the
                // state has been saved.
                childFragmentManager.beginTransaction()
                    .add(view.id, forceUpdateFragment, "force_update")
                    .commitAllowingStateLoss()
            }
        } else {
            // Missing or non-forced firmware removes whatever overlay the field holds.
            removeForceUpdateFragment()
        }
    }

    private fun removeForceUpdateFragment() {
        firmwareForceUpdateFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // Cleared even when nothing was held, so the next call starts from no overlay.
        firmwareForceUpdateFragment = null
    }

    protected open fun connect(
        type: Int,
        macAddress: String?,
        scan: Boolean? = null,
        initiative: Boolean = false,
    ) {
        // A null MAC skips this check; when alertRemoveHidBlePairIfNeeded returns true the connect
        // is not made at all.
        macAddress?.let {
            if (alertRemoveHidBlePairIfNeeded(requireActivity(), macAddress)) {
                return
            }
        }
        DeviceManager.connect(type, macAddress, scan, initiative)
    }

    protected fun isCurrentDevice(device: NbBluetoothDevice): Boolean {
        // Matches on serial or on MAC, so a device known only by its MAC still counts as current.
        return deviceBean?.wnumber == device.sn || deviceBean?.macAddress == device.mac
    }

    protected fun getDevice(): NbBluetoothDevice? {
        // Stricter than isCurrentDevice: only the serial is compared, so a connected device
        // matching only by MAC yields null.
        val connectedDevice = NbBluetoothClient.getConnectedDevice()
        return connectedDevice?.let { if (it.sn == deviceBean?.wnumber) it else null }
    }

    /**
     * Empty hook; called from initView for an already connected device and from onPrepareSuccess.
     */
    protected open fun onConnected(device: NbBluetoothDevice) {

    }

    /**
     * Empty hook; called for every non-CONNECTED state of the current device and on generic
     * prepare failure.
     */
    open fun onDisconnected(device: NbBluetoothDevice) {

    }

    open fun onConnectTimeout(device: NbBluetoothDevice) {
        // Subclasses overriding this without calling super lose the failure dialog.
        showConnectFailedIfNeeded(device)
    }

    private fun retryConnectWithNewKey(device: NbBluetoothDevice) {
        NBlog.i("DeviceDetailBaseFragment", "zwx 使用新密钥重试连接")
        lifecycleScope.launch {
            // The key callback may arrive after the user left, so the retry is dropped unless the
            // fragment is still added, visible and showing this device.
            if (isDetached || isRemoving || !isAdded || !isVisible || !isCurrentDevice(device)) return@launch
            deviceBean?.let { bean ->
                connect(bean.vehicleType, bean.macAddress, null, false)
            }
        }
    }

    // 处理V3相关错误
    internal fun handleV3PrepareError(device: NbBluetoothDevice, error: Throwable?) {
        // A missing error or message becomes empty text, which matches neither code and goes to
        // the generic handler.
        val errorMessage = error?.message ?: ""
        when {
            errorMessage.contains("V3Auth_ERROR_CODE_13") -> {
                // The serial falls back to the device name, then to empty text.
                val sn = device.sn ?: device.name ?: ""
                
                // 检查是否支持V3协议（通过设备信息）
                val deviceBean = device.deviceBean
                // Support is taken from a positive vehicleType; with no bean or a non-positive
                // type the error is dropped without any dialog or toast.
                val isV3Supported = deviceBean?.vehicleType?.let { vehicleType ->
                    vehicleType > 0
                } ?: false
                
                if (!isV3Supported) {
                    // 不支持V3协议，直接返回
                    return
                }

                // 显示加载对话框
                showLoadingDialog()

                // 向服务器获取新密钥
                v3SessionKeyHelper.queryV3SessionKeyFromCloud(
                    sn,
                    object : V3SessionKeyHelper.V3SessionKeyCallback {
                        override fun onKeyUpdatedSuccess() {
                            // Success retries through retryConnectWithNewKey, which rechecks
                            // fragment state before connecting.
                            dismissLoadingDialog()
                            // 使用新密钥重试连接
                            retryConnectWithNewKey(device)
                        }

                        override fun onError(code: Int, message: String) {
                            dismissLoadingDialog()
                            // Only codes -4 and -6 produce any UI; other codes just close the
                            // loading dialog.
                            when (code) {
                                -4 -> {
                                    showAuthenticationRequiredDialog(device)
                                }

                                -6 -> {
                                    // The callback may run after detach, so a missing context
                                    // skips the toast.
                                    val ctx = context ?: return
                                    showToast(ctx, R.string.authV3_server_error)
                                }
                            }
                        }
                    })
            }

            // Unlike the branch above, this branch has no protocol-support check and uses
            // requireContext.
            errorMessage.contains("V3Auth_ERROR_CODE_15") -> {
                // 网络请求异常
                showToast(requireContext(), R.string.authV3_network_error)
            }

            else -> {
                // 其他错误，使用默认处理
                handleNonV3PrepareError(device, error)
            }
        }
    }

    private fun showAuthenticationRequiredDialog(device: NbBluetoothDevice) {
        // Skipped when the fragment is not attached and visible, since the key callback can arrive
        // late.
        if (!isAdded || isDetached || isRemoving || !isVisible) return
        // The dialog is shown when created; it is kept so that onDestroyView can close it.
        btV3KeyUpdateDialog = device.createAuthV3KeyUpdateDialog(requireContext())
    }

    internal fun handleNonV3PrepareError(device: NbBluetoothDevice, error: Throwable?) {
        // Other devices are ignored; for the current one dialogs close, onDisconnected fires, then
        // exactly one alert kind is chosen.
        if (!isCurrentDevice(device)) {
            return
        }
        btPairDialog?.dismiss()
        btV3AuthDialog?.dismiss()
        onDisconnected(device)
        if (isPreInfoFailedError(error)) {
            // The pre-info alert only appears while visible; otherwise this error shows nothing.
            if (isVisible) {
                showPreInfoFailedAlert()
            }
        } else {
            // Closing a stale pre-info alert keeps the two failure dialogs from stacking.
            preInfoFailedDialog?.dismiss()
            showConnectFailedIfNeeded(device, error)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors initView: callbacks stop reaching a fragment with no view, and every dialog,
        // monitor and reporter started for the view is closed.
        NbBluetoothClient.removeConnectionListener(connectionListener)
        btPairDialog?.dismiss()
        btV3AuthDialog?.dismiss()
        btV3KeyUpdateDialog?.dismiss()
        preInfoFailedDialog?.dismiss()
        deviceBean?.also {
            DeviceCodeManager.stopMonitor(requireActivity(), it)
        }
        deviceInfoReporter?.release()
        deviceLogReporter?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered in init, so it is removed here rather than in onDestroyView and stays active
        // across view recreation.
        ReconnectDeviceHelper.getInstance().unRegister(mReconnectDeviceListener)
    }

    /**
     * The client reports every device, so handlers check isCurrentDevice before touching this
     * page's UI.
     */
    private val connectionListener: IBluetoothClient.SimpleNbConnectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?,
        ) {
            super.onConnectionStateChanged(device, state, msg)
            if (isCurrentDevice(device)) {
                // Every state other than CONNECTED, including connecting ones, fires
                // onDisconnected; only ERROR also shows the failure dialog.
                if (state != ConnectionState.CONNECTED) {
                    onDisconnected(device)
                    if (state == ConnectionState.ERROR) {
                        showConnectFailedIfNeeded(device)
                    }
                }
            }
        }

        override fun onPrepareSuccess(device: NbBluetoothDevice) {
            if (isCurrentDevice(device)) {
                onConnected(device)

                // 关闭V3鉴权对话框
                btV3AuthDialog?.dismiss()
            }
        }

        override fun onPrepareCancel(device: NbBluetoothDevice) {
            super.onPrepareCancel(device)
            if (isCurrentDevice(device)) {
                btPairDialog?.dismiss()
                btV3AuthDialog?.dismiss()
            }
        }

        override fun onPrepareFailed(device: NbBluetoothDevice, error: Throwable?) {
            super.onPrepareFailed(device, error)

            // V3 devices reach the V3 handler only when current and the fragment is attached; all
            // others take the generic path, which itself drops non-current devices.
            if (device.isSuportV3Auth()) {
                if (isCurrentDevice(device) && isAdded && !isDetached && !isRemoving) {
                    handleV3PrepareError(device, error)
                } else {
                    handleNonV3PrepareError(device, error)
                }
            } else {
                handleNonV3PrepareError(device, error)
            }
        }

        override fun onInteractionSuccess(device: NbBluetoothDevice) {
            super.onInteractionSuccess(device)
            if (!isCurrentDevice(device)) return

            // Pairing is done, so the pair dialog is swapped for the V3 connect dialog; one
            // already showing is left alone to avoid duplicates.
            btPairDialog?.dismiss()

            if (btV3AuthDialog?.isShowing == true) return
            btV3AuthDialog = device.createAuthV3ConnectDialog(requireContext())
            btV3AuthDialog?.show()
        }

        override fun onWaitInteraction(device: NbBluetoothDevice) {
            NBlog.e("zwx ble3","zwx 1022 onWaitInteraction on DeviceDetailBaseFragment")
            super.onWaitInteraction(device)
            // A null serial stops here because the server request needs it.
            if (device.sn == null) {
                return
            }

            if (!isCurrentDevice(device = device)) return

            // Pairing resources come from the server for this serial and model, and the pair
            // dialog is built on the main thread.
            DeviceApiSource.getConnectRes(device.sn!!, device.deviceModel!!.id)
                .compose(NBSchedulers.IOToMainThreadSchedulers()).subscribe(object :
                    NbSubscriber<DeviceConnectResBean>() {
                    override fun onSuccess(
                        desc: String,
                        t: DeviceConnectResBean,
                    ) {
                        // Rechecked because the response arrives later, when the page or device
                        // may have changed.
                        if (activity == null || !isCurrentDevice(device)) return
                        // The return leaves onSuccess, so an already showing pairing dialog is
                        // kept and no second one is made.
                        btPairDialog?.also { dialog ->
                            if (dialog.isShowing) {
                                return
                            }
                        }
                        btPairDialog = device.createBtPairDialog(activity!!, t)
                        btPairDialog?.show()
                    }

                    override fun onServerError(error: ServerException?) {
                        // Server and other API failures are fed back through onPrepareFailed so
                        // they get the same handling as a failed Bluetooth prepare.
                        connectionListener.onPrepareFailed(
                            device, error
                        )
                    }

                    override fun onOtherError(error: ApiException?) {
                        connectionListener.onPrepareFailed(
                            device, error
                        )
                    }
                })
        }

        override fun onConnectTimeout(device: NbBluetoothDevice) {
            super.onConnectTimeout(device)
            if (isCurrentDevice(device)) {
                // Forwards to the fragment's overridable onConnectTimeout only for the current
                // device.
                this@DeviceDetailBaseFragment.onConnectTimeout(device)
            }
        }
    }

    /**
     * Declared before the init block, so it is non-null when init registers it; held in a field so
     * the same instance can be unregistered.
     */
    private val mReconnectDeviceListener: ReconnectDeviceHelper.ReconnectDeviceListener =
        object : ReconnectDeviceHelper.ReconnectDeviceListener {
            override fun onReconnectDevice() {
                reconnectDevice()
            }
        }

    /**
     * Runs at construction, before any view exists. The registration is undone in onDestroy.
     * The bean goes into the arguments rather than a field because the system restores arguments
     * when it recreates the fragment.
     */
    init {
        ReconnectDeviceHelper.getInstance().register(mReconnectDeviceListener)
        bean?.let {
            val bundle = Bundle(1)
            bundle.putSerializable(EXTRA_DEVICE, bean)
            arguments = bundle
        }
    }

    private val current: Boolean
        get() = NbBluetoothClient.getConnectedDevice()?.let { isCurrentDevice(it) } == true

    fun toMyAuthList() {
        DeviceManager.toMyAuthList()
    }

    fun connectIfNotConnected() {
        // Skipped when not attached; otherwise reconnects only if Bluetooth is on, the bean's MAC
        // is neither connecting nor connected, a MAC exists and the bean has no connected device.
        if (isDetached || isRemoving || !isAdded || activity == null) {
            return
        }
        val connectionState = NbBluetoothClient.getConnectionState(deviceBean?.macAddress)
        if (connectionState != ConnectionState.CONNECTING && connectionState != ConnectionState.CONNECTED && BluetoothUtil.isBluetoothEnable()) {
            deviceBean?.macAddress?.also {
                deviceBean?.connectedDevice ?: reconnectDevice()
            }
        }
    }

    fun reconnectDevice() {
        // Any pending attempt is cancelled first; outside BLE SDK mode all devices are also
        // disconnected so the new attempt starts fresh.
        NbBluetoothClient.cancelConnect()
        val isBleSdk: Boolean = BleSdkConfig.useBleSdk
        if (!isBleSdk) {
            NbBluetoothClient.disconnectAllDevices()
        }
        deviceBean?.also {
            // needScanConnect is one-shot: the first reconnect passes scan=true and clears it,
            // later ones pass null.
            if (it.needScanConnect) {
                connect(it.vehicleType, it.macAddress, true, false)
                it.needScanConnect = false
            } else {
                connect(it.vehicleType, it.macAddress, null, false)
            }
        }
    }

    open fun showConnectFailedIfNeeded(device: NbBluetoothDevice, error: Throwable? = null) {
        // Shown only for the current device, when the connection was started by the user and this
        // fragment's activity is in front.
        if (shouldShowConnectFailed(device)) {
            context?.also { ctx ->
                device.createConnectFailedDialog(
                    requireContext(),
                    error,
                    object : OnReconnectClickListener {
                        override fun onReconnectClick(device: NbBluetoothDevice) {
                            // The reconnect button scans and connects by the bean's serial; with
                            // no serial it does nothing.
                            deviceBean?.let {
                                it.wnumber?.also { sn ->
                                    DeviceManager.scanAndConnectDevice(ctx, sn, lifecycleScope)
                                }
                            }
                        }
                    }).show()
            }
        }
    }

    private fun shouldShowConnectFailed(device: NbBluetoothDevice) =
        isCurrentDevice(device) && device.connectByUser && isCurrentActivity()

    /**
     * Compares the foreground activity with this fragment's host, so a page behind another screen
     * shows no failure dialog.
     */
    protected fun isCurrentActivity(): Boolean = AppManager.currentActivity() == activity

    private fun isPreInfoFailedError(error: Throwable?): Boolean =
        error is CryptoException && error.cryptoStep == NbCrypto.NbCryptoSteps.PRE_COMM && error.extra == -24

    private fun showPreInfoFailedAlert() {
        // Repeated failures reuse the open alert instead of stacking more.
        if (preInfoFailedDialog?.isShowing == true) {
            return
        }
        preInfoFailedDialog = NbAlertDialog.Builder(requireActivity()).setTitle(R.string.bluetooth_abnormal).setMessage(R.string.bluetooth_abnormal_message)
            .setPositiveButton(R.string.window_know, null).create().apply {
                show()
            }
    }

    override fun getPageId(): String = "dev"
}
