/*
 * Implements DeviceProvider for the device module, answering queries about the current vehicle
 * from DeviceManager and the dynamic config, and running Bluetooth connects, device Wi-Fi links
 * and firmware updates for other modules and the RN pages. Connect requests register shared
 * listeners with NbBluetoothClient. connectEnd then closes the connect dialogs, shows a failure
 * dialog when allowed and resets the show flags. Update starts keep the caller's listener and the
 * launched job in fields, so stopFirmwareUpdate can release the updater and cancel the job. An
 * update that answers ERROR_ENTER_IAP records iapModeDeviceSN, which lets connectIfNeeded
 * reconnect that device. Several queries block their thread with runBlocking while host fetchers
 * run, and toasts, broadcasts and Wi-Fi disconnects rely on init having stored a context.
 */
package cn.valsaro.device

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.restring.RestringManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.AuthDeviceInfo
import cn.valsaro.commonlibs.route.DeviceCommandResp
import cn.valsaro.commonlibs.route.DeviceProvider
import cn.valsaro.commonlibs.route.FirmwareUpdateListener
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.config.DynamicDeviceModels
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.dynamic.detail.AnimType
import cn.valsaro.device.dynamic.shortcuts.ShortcutsConfigManager
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.NimbleSubFirmware
import cn.valsaro.device.fwupdate.doNotCheckFwUtilNextLaunch
import cn.valsaro.device.fwupdate.setFirmware
import cn.valsaro.device.helper.CloseDynamicCardHelper
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hfp.AirlockSpManager
import cn.valsaro.device.motor.beacon.hid.HidManager
import cn.valsaro.device.motor.bean.DvrWifiInfoBean
import cn.valsaro.device.motor.fwupdate.clearBoardCacheInfo
import cn.valsaro.device.motor.fwupdate.doRemoteUpdateSuccess
import cn.valsaro.device.motor.manager.StopModeManager
import cn.valsaro.device.motor.navi.DashNaviDebugConfig
import cn.valsaro.device.motor.navi.ErrorEmulator
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.scan.QRConnectActivity
import cn.valsaro.device.sps.SpsCarLinkManager
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.device.topguide.TopGuideDeviceDetailFragment
import cn.valsaro.device.util.versionToString
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.BluetoothUtil
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.config.ExtraConfig
import cn.valsaro.library.bluetooth.dynamic.config.FirmwareUpdateConfig
import cn.valsaro.library.bluetooth.dynamic.config.getHostConfigByHostKey
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.firmware.CameraFirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.Firmware
import cn.valsaro.library.nbbluetooth.firmware.FirmwareUpdater
import cn.valsaro.library.nbbluetooth.firmware.SocketSender
import cn.valsaro.library.screencast.SenderPrepareException
import cn.valsaro.mapcapture.WifiException
import cn.valsaro.mapcapture.wifiClient
import cn.valsaro.react.BluetoothEnabler
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.EncryptionUtils
import cn.valsaro.tools.util.StringUtils
import cn.valsaro.tools.util.isWifiEnable
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valsaro.lib.dialog.NbAlertDialog
import com.valsaro.library.wifip2p.WifiP2PConnectException
import com.valsaro.libvivocar.VivoCar
import com.valsaro.libvivocar.VivoCarManager
import com.valsaro.logger.NBlog
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A single instance keeps the connect-request flags, the IAP wait state and the update handles in
 * plain fields, so overlapping requests share and overwrite the same values.
 */
class DeviceProviderImpl : DeviceProvider {

    /**
     * Dialogs shown while connecting or pairing. connectEnd dismisses both, and it skips the
     * connecting dialog only when its owner activity is known to be finishing.
     */
    internal var connectingDialog: Dialog? = null
    internal var btPairDialog: Dialog? = null
    /**
     * Main-looper handler for the delayed connects in connectInternal and connectIfNeeded.
     */
    private val uiHandler: Handler = Handler(Looper.getMainLooper())
    internal var mFirmwareBundle: FirmwareBundle? = null
    /**
     * Bluetooth updater from the latest startUpdate. stopFirmwareUpdate releases it directly only
     * when no connected device can be found through the bean for that SN.
     */
    private var mFirmwareUpdater: FirmwareUpdater? = null
    /**
     * Camera updater set by startCameraUpdate and stopped by stopFirmwareUpdate when its device SN
     * matches.
     */
    private var mCameraFirmwareUpdater: CameraFirmwareUpdater? = null

    internal var mFwList: List<FirmwareBundle.Firmware>? = null
    /**
     * Job of the most recent update launch, which stopFirmwareUpdate cancels. Each start replaces
     * the reference without cancelling the previous job.
     */
    private var fwUpdateJob: Job? = null
    /**
     * Listener of the most recent update request, overwritten by every start call.
     */
    internal var mUpdateListener: FirmwareUpdateListener? = null
    /**
     * Whether a failed connect shows the failure dialog. It is set per connect request and set
     * back to true by resetConnectShowState.
     */
    private var isBleShowFailed = true
    internal var isBleShowConnectDlg = true
    /**
     * Device whose connection the Bluetooth-off listener watches. While it is null, Bluetooth
     * turning off does nothing here.
     */
    internal var targetDevice: NbBluetoothDevice? = null
    /**
     * SN of the device that answered ERROR_ENTER_IAP during an update. Every update start,
     * stopFirmwareUpdate and a completed update clear it. While it is set, connectIfNeeded
     * reconnects only that device and isIAPModeDisconnect reports true for it.
     */
    internal var iapModeDeviceSN: String? = null
    /**
     * Receives showHomeSurpriseDialog; while it is null that call does nothing.
     */
    private var callback: HomeSurpriseDialogCallback? = null

    /**
     * When Bluetooth turns off during a watched connection, the attempt ends as a failure, and the
     * failure dialog appears only if the current request allowed it. Bluetooth turning on is
     * ignored.
     */
    private val stateChangeListener =
        BluetoothClient.OnBluetoothStateChangeListener { open: Boolean ->
            val device: NbBluetoothDevice = targetDevice ?: return@OnBluetoothStateChangeListener
            if (!open) {
                connectEnd(device, false, isBleShowFailed)
            }
        }

    /**
     * Context stored by init. Toasts, local broadcasts and Wi-Fi disconnects use it, and both
     * update listeners dereference it with !! on a successful completion, so init has to run
     * before an update finishes.
     */
    internal var context: Context? = null

    override fun getCurrentDeviceSN(): String? {
        // Falls back to the last SN shown when there is no current device bean, so an SN can come
        // back even with no bound device.
        return DeviceManager.getCurrentDeviceBean()?.wnumber ?: DeviceManager.recentShowDeviceSN
    }

    override fun getCurrentDeviceServiceExpired(): Boolean? {
        return DeviceManager.getCurrentDeviceBean()?.isServiceExpired
    }

    override fun getCurrentBleName(): String {
        return DeviceManager.getCurrentDeviceBean()?.deviceOrBleName ?: ""
    }

    override fun getCurrentDeviceName(): String? {
        // A Chinese UI reads vehicleNameZh and other languages read vehicleNameEn. An empty or
        // missing localized name falls back to vehicleName, and with no current bean the result is
        // null.
        val isChinese: Boolean = LanguageManager.getInstance().isCurrentChinese
        var name: String? = null
        val deviceBean: DeviceBean? = DeviceManager.getCurrentDeviceBean()
        if (deviceBean != null) {
            name = if (isChinese) deviceBean.vehicleNameZh else deviceBean.vehicleNameEn
            if (name.isNullOrEmpty()) {
                name = deviceBean.vehicleName
            }
        }
        return name
    }

    override fun getCurrentDeviceNameV2(): String? {
        return DeviceManager.getCurrentDeviceBean()?.deviceName
    }

    override fun getCurrentVehicleType(): Int? {
        return DeviceManager.getCurrentDeviceBean()?.vehicleType
    }

    override fun getCurrentVehicleImage(): String? {
        return DeviceManager.getCurrentDeviceBean()?.imgUrl
    }

    /** 获取车辆图片(深色模式) */
    override fun getCurrentVehicleDarkImage(): String? {
        return DeviceManager.getCurrentDeviceBean()?.imgUrlDark
    }

    override fun getMotorHost(): String? {
        // A pending RN auth device takes priority over the current bean. Its deviceModel is read
        // with !!, so such a device has to carry a model.
        val vehicleType = if (DeviceManager.rnAuthDevice != null) {
            DeviceManager.rnAuthDevice!!.deviceModel!!.id
        } else {
            DeviceManager.getCurrentDeviceBean()?.vehicleType
        }
        // A fetched host gets a trailing slash: "abc" becomes "abc/" and "abc/" stays as it is. A
        // missing type or host gives null.
        val host = if (vehicleType == null) null else getMotorHost(vehicleType)
        return if (host != null && !host.endsWith("/")) host + "/" else host
    }

    /**
     * Blocks the calling thread until MotorHostFetcher returns.
     */
    private fun getMotorHost(vehicleType: Int): String? = runBlocking {
        MotorHostFetcher(vehicleType).fetch()
    }

    /**
     * Uses the same precedence as getMotorHost: the pending RN auth device decides first, then the
     * current bean, and no device at all counts as not a motor.
     */
    private fun isMotor(): Boolean {
        return if (DeviceManager.rnAuthDevice != null) {
            DeviceManager.rnAuthDevice!!.isMotor
        } else {
            DeviceManager.getCurrentDeviceBean()?.isMotor ?: false
        }
    }

    /**
     * Blocking wrapper around DynamicHostFetcher, used for the bike base URI.
     */
    private fun getDynamicHost(vehicleType: Int): String? = runBlocking {
        DynamicHostFetcher(vehicleType).fetch()
    }

    /**
     * Chooses the vehicle type and applies the trailing-slash rule the same way as getMotorHost,
     * but resolves the dynamic host.
     */
    private fun getDynamicHost(): String? {
        val vehicleType = if (DeviceManager.rnAuthDevice != null) {
            DeviceManager.rnAuthDevice!!.deviceModel!!.id
        } else {
            DeviceManager.getCurrentDeviceBean()?.vehicleType
        }
        val host = if (vehicleType == null) null else getDynamicHost(vehicleType)
        return if (host != null && !host.endsWith("/")) host + "/" else host
    }

    /**
     * Comes from the shared HTTP client's base URL rather than from any vehicle config.
     */
    override fun getOtherHost(): String? = NbHttpClient.getInstance().baseUrl

    /**
     * A motor bind clears the beacon bonds and runs the motor bind routine; any other bind runs
     * authDeviceSuccessFetch in the background. vehicleType is not read here.
     */
    override fun bindDeviceSuccess(isMotor: Boolean, vehicleType: String) {
        if (isMotor) {
            bindMotorDeviceSuccess()
        } else {
            GlobalScope.launch { authDeviceSuccessFetch() }
        }
    }

    /**
     * Clearing the airlock cache and removing all airlock and HID bonds happen synchronously,
     * before the package-level bind routine is launched.
     */
    private fun bindMotorDeviceSuccess() {
        AirlockSpManager.clearCurrentCache()
        AirlockManager.removeAllBond()
        HidManager.removeAllBond()
        GlobalScope.launch { cn.valsaro.device.bindMotorDeviceSuccess() }
    }

    /**
     * Consumes the pending RN auth device. It is set to null before authDeviceSuccess, so a second
     * call does nothing.
     */
    override fun bindDeviceAndEnterDetail() {
        val authDevice = DeviceManager.rnAuthDevice
        if (authDevice != null) {
            DeviceManager.rnAuthDevice = null
            DeviceManager.authDeviceSuccess(authDevice)
        }
    }

    /**
     * An unknown or null SN is only logged, and enterDeviceDetail is still called, with null.
     */
    override fun enterDeviceDetail(targetSn: String?) {
        val list = DeviceManager.deviceList
        val deviceBean = list.find { it.wnumber == targetSn }
        if (deviceBean == null) {
            NBlog.i("DeviceProvider", "targetSn = $targetSn, list = $list")
        }
        DeviceManager.enterDeviceDetail(deviceBean)
    }

    override fun navigate(route: String) {
        DeviceApplication.navigate(route)
    }

    override fun isOwnMotor(): Boolean {
        // True when any bound device's vehicle type maps to a config whose model is exactly
        // "motor". Types without a config do not count.
        return DeviceManager.deviceList.map { it.vehicleType }.firstOrNull {
            DynamicConfigManager.getInstance().getDeviceConfigWithServerId(it)?.model.equals(
                "motor"
            )
        } != null
    }

    /**
     * Builds one AuthDeviceInfo for each bound device whose getSupport() is true. Fields come from
     * the bean and, when a dynamic model with the same id exists, from that model's category and
     * host key and from the hosts that AuthHostUpdater fills in.
     */
    override fun getAuthList(filterNotSupport: Boolean?): MutableList<AuthDeviceInfo> {
        val models = DynamicConfigManager.getInstance().dynamicModels
        val list = DeviceManager.deviceList
        val deviceList = list.filter { device ->
            device.getSupport()
        }
        val authDeviceInfos = mutableListOf<AuthDeviceInfo>()
        deviceList.forEach { device ->
            val element = AuthDeviceInfo(device.wnumber, device.vehicleType)
            element.v6_light_img_url = device.imgUrl
            element.v6_dark_img_url = device.imgUrlDark
            // models can be null, and then category, sub-category and hosts stay unset for every
            // element.
            val model = models?.find { model ->
                model.id == device.vehicleType
            }
            if (model is DynamicDevice.DynamicDeviceModel) {
                // Blocks for each matching device while AuthHostUpdater fills the element, so the
                // list is returned only after every host lookup has finished.
                runBlocking {
                    AuthHostUpdater(element, model).update()
                }
                element.vehicleCategory = model.model
                element.vehicleSubCategory = model.hostKey
            }
            element.bleName = device.deviceOrBleName
            element.authDate = device.authDate
            element.deviceName = device.deviceName
            element.vin = device.vin
            // Unlike getCurrentDeviceName, an empty localized name is not replaced with
            // vehicleName here.
            element.vehicleName =
                if (LanguageManager.getInstance().isCurrentChinese) device.vehicleNameZh else device.vehicleNameEn
            element.authUid = device.authUid
            element.auth_nickname = device.authNickname
            element.owner_user_nickname = device.ownerNickname
            // These toString calls turn numbers and flags into text. When permissionGroup is null,
            // both permission fields become the text "null".
            element.businessType = device.businessType.toString()
            element.isCommonUser = device.isShare
            element.smartServiceSurplusDays = device.serviceSurplusTime.toString()
            element.commonUserCanSeeLocation = device.permissionGroup?.locationPermission.toString()
            element.commonUserCanSeeHistoryTravel =
                device.permissionGroup?.trackPermission.toString()
            authDeviceInfos.add(element)
        }
        return authDeviceInfos
    }

    override fun connectDevice(
        sn: String?,
        showFailed: Boolean,
        callback: (Int) -> Unit
    ) {
        // With no current FragmentActivity or no SN, nothing is launched and the callback is never
        // called.
        val activity = AppManager.currentActivity() as? FragmentActivity ?: return
        sn ?: return
        // Runs the suspend connectDevice overload on the main thread inside the activity's
        // lifecycle scope, so it is cancelled if that activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            connectDevice(activity, sn, showFailed, callback)
        }
    }

    /**
     * Looks up the bean and MAC for the SN, remembers showFailed, registers the shared listeners
     * and connects. It returns silently, without calling the callback, when the SN has no bean or
     * the bean has no MAC.
     */
    internal fun connectInternal(
        activity: FragmentActivity,
        sn: String,
        showFailed: Boolean,
        callback: (Int) -> Unit
    ) {
        val device = DeviceManager.getDeviceBeanWithSn(sn) ?: return
        val macAddress = device.macAddress ?: return
        isBleShowFailed = showFailed
        // Connect results reach the caller through these listeners. The callback here is used only
        // when the user refuses to turn Bluetooth on.
        NbBluetoothClient.addConnectionListener(connectionListenerWithShowFailed)
        NbBluetoothClient.addBluetoothStateChangeListener(stateChangeListener)
        if (BluetoothUtil.isBluetoothEnable()) {
            NbBluetoothClient.connect(device.vehicleType, macAddress, true)
        } else {
            // With Bluetooth off, the activity has to implement BluetoothEnabler. Otherwise
            // nothing is requested and the callback is never called.
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            (activity as? BluetoothEnabler)?.requestEnableBluetooth(intent) { agree ->
                if (agree) {
                    // Connects 1000 ms after the user agrees rather than at once.
                    uiHandler.postDelayed({
                        NbBluetoothClient.connect(device.vehicleType, macAddress, true)
                    }, 1000L)
                } else {
                    // A refusal is reported to the caller as code 10.
                    callback(10)
                }
            }
        }

    }

    /**
     * Uses the same guards as connectDevice. ScanAndConnectAction does the scan, connect and
     * dialogs, and it receives this provider so it can use the shared fields.
     */
    override fun scanAndConnectDevice(
        sn: String?,
        showFailed: Boolean,
        showBleDlg: Boolean,
        callback: (Int) -> Unit
    ) {
        val activity = AppManager.currentActivity() as? FragmentActivity ?: return
        sn ?: return
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ScanAndConnectAction(activity, sn, this@DeviceProviderImpl, showBleDlg, showFailed, callback).execute()
        }
    }

    /**
     * Both listeners are removed before the pending connect is cancelled, so the cancellation is
     * not reported through them.
     */
    override fun disconnect(sn: String?) {
        val client = NbBluetoothClient
        client.removeConnectionListener(connectionListener)
        client.removeConnectionListener(connectionListenerWithShowFailed)
        client.cancelConnect()
        // A null SN disconnects every device. A given SN disconnects only the device that is
        // currently connecting, and a device already connected under that SN is not touched here.
        if (sn == null) {
            client.disconnectAllDevices()
        } else if (sn == client.connectingDevice?.sn) {
            client.disconnect(client.connectingDevice!!)
        }
    }

    /**
     * Keeps the listener and the launched job for stopFirmwareUpdate. StartFirmwareUpdateBlock
     * runs on GlobalScope, so leaving the screen does not stop it.
     */
    override fun startFirmwareUpdate(
        sn: String,
        firmwares: String,
        kitMode: Int,
        type: Int?,
        channel: String?,
        listener: FirmwareUpdateListener
    ) {
        mUpdateListener = listener
        fwUpdateJob = GlobalScope.launch {
            StartFirmwareUpdateBlock(sn, type, kitMode, channel, listener, this@DeviceProviderImpl, firmwares).execute()
        }
    }

    /**
     * Uses the current activity's lifecycle scope when there is one, otherwise GlobalScope, and
     * runs the fetch on Dispatchers.IO.
     */
    override fun startNimbleFirmwareUpdate(
        sn: String,
        firmwareData: String,
        channel: String?,
        listener: FirmwareUpdateListener
    ) {
        mUpdateListener = listener
        val lifecycleOwner: LifecycleOwner? = AppManager.currentActivity() as? LifecycleOwner
        val scope = lifecycleOwner?.lifecycleScope ?: GlobalScope
        fwUpdateJob = scope.launch(Dispatchers.IO) {
            fetchAndStartNimbleFirmwareUpdate(sn, firmwareData, channel, listener)
        }
    }

    /**
     * Converts one NimbleSubFirmware JSON into the JSON array of its bundle's firmwares. Empty
     * input, or any failure while parsing or converting, gives "".
     */
    override fun toFirmwareListJson(firmwareJson: String): String {
        if (firmwareJson.isEmpty()) {
            return ""
        }
        return runCatching {
            val subFirmware: NimbleSubFirmware =
                Gson().fromJson<NimbleSubFirmware>(firmwareJson, NimbleSubFirmware::class.java)
            Gson().toJson(subFirmware.toFirmwareBundle().mFirmwares)
        }.getOrNull() ?: ""
    }

    /**
     * Prepares the Bluetooth updater for the SN, converts the firmware list into the updater's
     * bundle and routes updater events to the listener. It then starts the update over the
     * collected channels.
     */
    internal fun startUpdate(
        sn: String,
        firmwareBundle: FirmwareBundle,
        fwList: List<FirmwareBundle.Firmware>,
        listener: FirmwareUpdateListener
    ) {
        iapModeDeviceSN = null
        // When the manager has no bean for the SN, the connected Bluetooth device is used instead,
        // but only if its SN matches.
        val bean = DeviceManager.getDeviceBeanWithSn(sn)
            ?: NbBluetoothClient.connectedDevice?.takeIf { it.sn == sn }?.createDeviceBean()
        val device = bean?.connectedDevice
        val updater = device?.getOrCreateFirmwareUpdater()
        // Without a bean, a connected device or an updater, it returns without calling the
        // listener.
        if (bean == null || device == null || updater == null) {
            return
        }
        mFirmwareUpdater = updater
        // Any update already running in this updater is cancelled before the new bundle is set.
        updater.cancelUpdate()
        val channels = mutableSetOf<String>()
        // A btBundle already built for this FirmwareBundle is reused; otherwise fwList is
        // converted and stored back on firmwareBundle. Channels are gathered only during that
        // conversion, so with a reused bundle the set passed on stays empty.
        val btBundle =
            firmwareBundle.btBundle
                ?: cn.valsaro.library.nbbluetooth.firmware.FirmwareBundle(fwList.map {
                    // A missing version or verify code becomes 0, and the third field is an empty
                    // string.
                    Firmware(
                        it.type,
                        it.partName,
                        it.version ?: 0,
                        "",
                        it.verifyCode?.toInt() ?: 0,
                        it.binContent,
                        it.binData()
                    ).apply {
                        it.config?.let { config ->
                            resetPriority = config.resetPriority
                            updatePriority = config.updatePriority
                            isNeedReset = config.isNeedReset
                            isNeedLock = config.isNeedLock
                            startWaitTime = config.startWaitTime
                            beginTimeout = config.beginTimeout
                            iapLength = config.iapLen
                            resetMask = config.resetMask
                            // When the config has no translateMode, motor-model devices use 2 and
                            // all others use 1.
                            translateMode = config.translateMode
                                ?: (if (DynamicDeviceModels.MOTOR.matchs(bean.config)) 2 else 1)
                            bigPackageTimeout = config.bigPackageTimeout ?: 0
                            crcTimeout = config.crcTimeout ?: 0
                            smallPackInterval = config.smallPackInterval ?: 0
                            nextResetDelay = config.nextResetDelay ?: 0

                            // Each updateChannel is kept once in the set, which is what
                            // startUpdateOverChannels receives.
                            if (config.updateChannel != null) {
                                channels.add(config.updateChannel!!)
                            }
                        }
                    }
                }).also { firmwareBundle.btBundle = it }
        updater.setFirmwareBundle(btBundle)
        // Maps each updater event to listener.onUpdate with 0 as the first argument. Only the
        // completed state is rewritten; every other state passes its raw result through.
        updater.setUpdateListener {
            val boardId = it.currentFirmware?.boardId ?: ""
            // 4: 升级结束
            if (it.state == FirmwareUpdater.OnUpdateListener.STATE_COMPLETED) {
                iapModeDeviceSN = null
                NBlog.i("FirmwareUpdate", "startFirmwareUpdate: update finish $it")
                // Any non-negative completion is reported as 1, after the Wi-Fi link is closed
                // with a 2000 argument, the firmware check is suppressed until the next launch and
                // the board cache is cleared. A negative result is reported unchanged, so -5 stays
                // -5.
                val result: Int = if (it.result >= 0) {
                    updater.device.wifiClient().disconnect(context!!, 2000)
                    doNotCheckFwUtilNextLaunch(sn, bean.isMotor, firmwareBundle)
                    clearBoardCacheInfo(sn)
                    1
                } else {
                    it.result
                }
                // On ERROR_ENTER_IAP the device SN is recorded, the always-show listener is
                // registered and the device is disconnected. The caller's listener is not notified
                // at this point.
                if (it.result == FirmwareUpdater.IAPResponseCode.ERROR_ENTER_IAP) {
                    iapModeDeviceSN = bean.wnumber
                    NBlog.i("FirmwareUpdate", "startFirmwareUpdate: 进入 IAP 模式，等待重连")
                    NbBluetoothClient.addConnectionListener(connectionListener)
                    NbBluetoothClient.disconnect(device)
                    return@setUpdateListener
                }
                // A -201 result also closes the Wi-Fi link, here through the disconnect that takes
                // only a context.
                if (it.result == -201) {
                    context?.let { context ->
                        updater.device.wifiClient().disconnect(context)
                    }
                }
                // Clears the firmware stored on the bean before the final report.
                bean.setFirmware(null)
                listener.onUpdate(
                    0,
                    result,
                    boardId,
                    it.totalProgress,
                    it.currentProgress
                )
            } else {
                listener.onUpdate(
                    0,
                    it.result,
                    boardId,
                    it.totalProgress,
                    it.currentProgress
                )
            }
        }
        // With no current activity the update is not started and the listener receives -2001.
        val activity = AppManager.currentActivity()
        if (activity == null) {
            listener.onUpdate(0, -2001, "", 0, 0)
            return
        }
        // Runs in the scope that the scope() extension gives the activity.
        activity.scope().launch {
            startUpdateOverChannels(channels, updater, device, activity, listener)
        }
    }

    /**
     * Clears any IAP wait and releases the Bluetooth updater, either through the connected device
     * or through the stored updater. It then stops a matching camera updater and cancels the
     * launched job.
     */
    override fun stopFirmwareUpdate(sn: String) {
        saveLog("stopFirmwareUpdate")
        iapModeDeviceSN = null
        val connectedDevice = DeviceManager.getDeviceBeanWithSn(sn)?.connectedDevice
        if (connectedDevice != null) {
            connectedDevice.releaseFirmwareUpdater()
        } else {
            // Only a stored updater for the same SN is released, so stopping a different SN leaves
            // it alone.
            if (mFirmwareUpdater?.device?.sn == sn) {
                mFirmwareUpdater?.release()
                mFirmwareUpdater = null
            }
        }
        // The camera updater is checked regardless of which Bluetooth branch ran above.
        if (mCameraFirmwareUpdater?.device?.sn == sn) {
            mCameraFirmwareUpdater?.stop()
            mCameraFirmwareUpdater = null
        }
        fwUpdateJob?.cancel()
    }

    /**
     * Runs on the current activity's lifecycle scope or on GlobalScope. With no current activity
     * nothing is launched and the callback is never called.
     */
    override fun checkFirmwareUpdate(
        sn: String,
        type: Int,
        downloadBin: Boolean,
        kitMode: Int,
        channel: String?,
        callback: (String, Boolean, Boolean, Throwable?) -> Unit
    ) {
        AppManager.currentActivity()?.let {
            (it as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
        }?.launch {
            checkFirmwareUpdateCallback(sn, type, downloadBin, kitMode, channel, callback)
        }
    }

    /**
     * Chooses the scope the same way as checkFirmwareUpdate, but on Dispatchers.IO. With no
     * current activity the callback is never called.
     */
    override fun checkNimbleFirmwareUpdate(
        params: Map<String, Any?>,
        callback: (String, Throwable?) -> Unit
    ) {
        AppManager.currentActivity()?.let {
            (it as? LifecycleOwner)?.lifecycleScope ?: GlobalScope
        }?.launch(Dispatchers.IO) {
            checkNimbleFirmwareUpdateBody(params, callback)
        }
    }


    private var totalProgress = 0
    private var currentProgress = 0
    /**
     * Main-looper handler that createWifiConnect and createCameraWifiConnect use to post toasts
     * from the background threads they run on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private fun test(listener: FirmwareUpdateListener) {
        totalProgress = 0
        currentProgress = 0
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (totalProgress > 100) {
                    return
                }
                listener.onUpdate(0, 0, "BMS", totalProgress++, currentProgress++)
                handler.postDelayed(this, 1000L)
            }
        }, 1000L)
    }

    /**
     * Stores the context used by toasts, broadcasts and Wi-Fi calls. With null, the null-guarded
     * paths do nothing.
     */
    override fun init(context: Context?) {
        this.context = context
    }

    /**
     * Returns the current activity only when its class name contains "NBReactActivity", so
     * connect-failure dialogs appear only over that screen.
     */
    internal val reactActivity: Activity?
        get() {
            val activity = AppManager.currentActivity()
            if (activity != null) {
                val name = activity::class.java.name
                if (name.contains("NBReactActivity")) {
                    return activity
                }
            }
            return null
        }

    /**
     * The two flags are passed as functions, so DeviceConnectionListener sees their values at the
     * moment it calls them rather than the values at creation.
     */
    private fun createConnectionListener(
        getShowFailed: () -> Boolean,
        getBleShowConnectDlg: () -> Boolean,
    ): DeviceConnectionListener {
        return DeviceConnectionListener(this, getBleShowConnectDlg, getShowFailed)
    }

    /**
     * connectionListener always shows the dialog and the failure, and it is the one registered for
     * IAP reconnects. connectionListenerWithShowFailed follows the flags of the current connect
     * request.
     */
    private val connectionListener = createConnectionListener({ true }, { true })
    private val connectionListenerWithShowFailed =
        createConnectionListener({ isBleShowFailed }, { isBleShowConnectDlg })

    /**
     * Returns false unless the device is the one that entered IAP. Otherwise it schedules a
     * connect 2000 ms later, passing the IAP SN and 60000 as the last argument, and returns true
     * to say a reconnect was scheduled.
     */
    internal fun connectIfNeeded(
        device: NbBluetoothDevice,
        scan: Boolean = false,
    ): Boolean {
        if (iapModeDeviceSN.isNullOrEmpty() || iapModeDeviceSN != device.sn) {
            return false
        }
        device.mac = device.mac
        uiHandler.postDelayed({
            NbBluetoothClient.connect(device, scan, false, iapModeDeviceSN, 60000)
        }, 2000L)
        return true
    }

    /**
     * Ends a connect attempt. It closes the dialogs, shows the failure dialog only when the
     * attempt failed and showing was allowed, and then puts both show flags back to true for the
     * next request.
     */
    internal fun connectEnd(
        device: NbBluetoothDevice,
        isSuccess: Boolean = false,
        isBleShowFailed: Boolean = true,
    ) {
        // Any exception while dismissing is reported to BugReport, and the method carries on.
        runCatching {
            if (connectingDialog?.ownerActivity?.isFinishing != true) {
                if (connectingDialog?.isShowing == true) {
                    connectingDialog?.dismiss()
                }
            }
            btPairDialog?.dismiss()
        }.onFailure {
            BugReport.report(it)
        }
        if (!isSuccess && isBleShowFailed) {
            // The failure dialog appears only over an NBReactActivity screen; on other screens
            // nothing is shown here.
            reactActivity?.let {
                device.createConnectFailedDialog(it).show()
            }
        }
        resetConnectShowState()
    }

    private fun resetConnectShowState() {
        isBleShowFailed = true
        isBleShowConnectDlg = true
    }

    /**
     * Runs in this order: bring the main device fragment to the front, drop the current device's
     * default and BG animation keys, unregister car-network BLE for its MAC, then remove the
     * device, its shortcuts and its dynamic cards.
     */
    override fun unbindDevice() {
        DeviceMainFragment.bringToFront()
        if (DeviceManager.getCurrentDeviceBean() != null) {
            AnimResourceManager.removeAnimResourceKeys(DeviceManager.getCurrentDeviceBean()!!)
            AnimResourceManager.removeAnimResourceKeys(
                DeviceManager.getCurrentDeviceBean()!!,
                AnimType.BG
            )
        }
        if (VivoCarManager.isSupportCarNetWorking()) {
            // The uppercased MAC serves as both ids of the car object. When it is empty or not a
            // valid Bluetooth address, nothing is unregistered.
            val sn = DeviceManager.getCurrentDeviceBean()?.macAddress?.uppercase()
            if (!sn.isNullOrEmpty() && BluetoothAdapter.checkBluetoothAddress(sn)) {
                val vivoCar = VivoCar(sn, sn)
                vivoCar.unRegisterBle()
                vivoCar.release()
            }
        }
        // 解绑设备删除card列表
        val wnumber = DeviceManager.getCurrentDeviceBean()?.wnumber
        // The SN is read once before removeDevice, so the shortcut and card cleanup still refer to
        // the removed device.
        wnumber?.let {
            DeviceManager.removeDevice(it)
            ShortcutsConfigManager.clearVehicleShortcuts(sn = it)
            CloseDynamicCardHelper.clearOnUnbind(it)
        }
    }

    /**
     * Returns the config model read ignoring case, or "" when there is no current device or
     * config.
     */
    override fun getCurrentDeviceModel(): String {
        return DeviceManager.getCurrentDeviceBean()?.config?.modelIgnoreCase ?: ""
    }

    fun getCurrentSubModel(): String? {
        // Removes "os_" from the host key, so "os_abc" becomes "abc". replace drops every
        // occurrence, not only a leading one.
        return DeviceManager.getCurrentDeviceBean()?.config?.hostKey?.replace("os_", "")
    }

    /**
     * Builds the launch parameters for an RN page. For SN, names, type, image, category and
     * ownership, the pending RN auth device is preferred over the current bean.
     */
    override fun getCurrentDeviceParamsForRn(): Bundle {
        val device = DeviceManager.rnAuthDevice
        // On this fresh Bundle, putIfAbsent works as put-unless-null: a null value leaves the key
        // absent instead of storing null.
        return Bundle().apply {
            val sn = device?.sn ?: getCurrentDeviceSN()
            putBoolean("vip66Enable", TopGuideConfigRepository.isEnableVip66(sn))
            putIfAbsent("device_name") {
                getCurrentDeviceNameV2()
            }
            putBoolean("is_service_available", null != DeviceManager.getCurrentDeviceBean() && !DeviceManager.getCurrentDeviceBean()!!.isServiceExpired)
            putIfAbsent("wnumber") {
                device?.sn ?: getCurrentDeviceSN()
            }
            putIfAbsent("ble_name") {
                device?.name ?: getCurrentBleName()
            }
            putIfAbsent("vehicle_name") {
                device?.name ?: getCurrentDeviceName()
            }
            // This always stores text, because toString of a null type gives "null".
            putIfAbsent("vehicle_type") {
                (device?.deviceModel?.id ?: getCurrentVehicleType()).toString()
            }
            // A missing or "0" vehicle_type is tracked under separate event names for the
            // auth-device case and the current-device case. runCatching keeps a failure in
            // tracking or logging from stopping the Bundle.
            runCatching {
                val vehicleCode = getString("vehicle_type")
                if (vehicleCode.isNullOrEmpty() || vehicleCode == "0") {
                    if (device != null) {
                        AnalyticsClient.track(
                            "invalid_auth_vehicle_type",
                            mutableMapOf(
                                "vehicleType" to (vehicleCode ?: ""),
                                "device" to device.toString()
                            )
                        )
                    } else {
                        AnalyticsClient.track(
                            "invalid_vehicle_type", mutableMapOf(
                                "vehicleType" to (vehicleCode ?: ""),
                                "device" to (DeviceManager.getCurrentDeviceBean()
                                    ?.toString() ?: "")
                            )
                        )
                    }
                }
                NBlog.i("DeviceProvider", "getCurrentDeviceParamsForRn: vehicleType = $vehicleCode, rnAuthDevice = $device")
            }
            // A dynamic auth device supplies its config icon; otherwise the current vehicle image
            // is used.
            fun defValue() = (device as? DynamicDevice)?.config?.icon ?: getCurrentVehicleImage()
            putIfAbsent("vehicle_img") {
                defValue()
            }
            // The motor base URI is looked up, with a blocking fetch, only for motor devices.
            if (isMotor()) {
                // MOTOR RN NEED
                putIfAbsent("baseuri_motor") {
                    getMotorHost()
                }
            }
            // The bike base URI is resolved for every device and blocks the caller.
            putIfAbsent("baseuri_bike") {
                getDynamicHost()
            }
            fun def() = (device as? DynamicDevice)?.config?.model ?: getCurrentDeviceModel()
            putIfAbsent("vehicle_category") {
                def()
            }
            fun def1() =
                (device as? DynamicDevice)?.config?.hostKey?.replace("os_", "") ?: getCurrentSubModel()
            putIfAbsent("vehicle_sub_category") {
                def1()
            }
            if (!containsKey("is_veh_owner")) {
                // Ownership is decided for the auth device when there is one, otherwise for the
                // current bean, and is false when there is neither.
                val ownerDevice = if (device != null) DeviceManager.isCurrentOwnerDevice(device) else null
                val isOwnDevice = ownerDevice
                    ?: (DeviceManager.getCurrentDeviceBean()?.let {
                        DeviceManager.isCurrentOwnerDevice(
                            it
                        )
                    } ?: false)
                putBoolean("is_veh_owner", isOwnDevice)
            }
            // The shared user version defaults to 1 when there is no current device.
            putInt("common_user_version", DeviceManager.getCurrentDeviceBean()?.sharedUserVersion ?: 1)
            // Each of the three server hosts is fetched with runBlocking, so building the Bundle
            // waits for all of them in turn.
            putIfAbsent("steeldust_url") {
                runBlocking { SteeldustServerHostFetcher(this@DeviceProviderImpl).fetch() }
            }
            putIfAbsent("ebike_url") {
                runBlocking { EbikeServerHostFetcher(this@DeviceProviderImpl).fetch() }
            }
            putIfAbsent("assisted_ebike_url") {
                runBlocking { AssistedEbikeServerHostFetcher(this@DeviceProviderImpl).fetch() }
            }
            // Counts as connected whenever an RN auth device is pending, without looking at its
            // link.
            putBoolean("is_bt_connect", device != null || DeviceManager.isCurrentDeviceConnect())
            putInt("only_system_skin_show", TopGuideConfigRepository.getOnlySystemSkinShow(sn))
            putInt("system_skin_show", TopGuideConfigRepository.getSystemSkinShow(sn))
            // An empty SN stands in for null where these lookups need a non-null key.
            putInt("banner_skeleton_width",TopGuideConfigRepository.getBannerSkeletonWidth(sn?:""))
            putInt("banner_skeleton_height",TopGuideConfigRepository.getBannerSkeletonHeight(sn?:""))
            putInt("instrumentTypeId",TopGuideConfigRepository.getInstrumentTypeId(sn?:""))
        }
    }

    /**
     * Looks up the host by key in the host config, falling back to the scan config's server map.
     * It returns the test host or the normal host according to the global useTestHost flag, and
     * null for an unknown key.
     */
    internal suspend fun getServerHost(key: String): String? {
        val currentHost = getHostConfigByHostKey(key) ?:
            DynamicConfigManager.getInstance().getScanConfig()?.serverMap?.get(key)
        return if (DynamicConfigManager.getInstance().getConfig().useTestHost) {
            currentHost?.testHost
        } else {
            currentHost?.host
        }
    }

    /**
     * init runs only when the key is absent, so the blocking fetches above are skipped for keys
     * that are already present, and a null result stores nothing.
     */
    private fun Bundle.putIfAbsent(key: String, init: () -> String?) {
        if (containsKey(key)) return
        init()?.let { putString(key, it) }
    }

    override fun isNaviEmulatorMode(): Boolean = DashNaviDebugConfig.isEmulatorMode

    override fun setNaviEmulatorMode(isEmulator: Boolean) {
        DashNaviDebugConfig.isEmulatorMode = isEmulator
    }

    override fun getNaviType(): Int = DashNaviDebugConfig.naviType

    override fun setNaviType(type: Int) {
        DashNaviDebugConfig.naviType = type
    }

    override fun getMapDeviceId(): String {
        return NBMap.mapClient?.locationManager?.deviceId ?: ""
    }

    /**
     * The device list is refreshed after the rename so readers see the new name.
     */
    override fun updateDeviceName(name: String) {
        DeviceManager.updateDeviceName(name)
        DeviceManager.refreshDeviceList()
    }

    override fun updateDeviceNameNew(name: String) {
        DeviceManager.updateDeviceNameNew(name)
        DeviceManager.refreshDeviceList()
    }

    /**
     * Builds a debug text: the scan file version, the copy package version when known, then one
     * config version line per vehicle type. With no scan config it returns "".
     */
    override suspend fun getDynamicConfigVersion(): String {
        val sb = StringBuilder()
        val instance = DynamicConfigManager.getInstance()
        val scanConfig = instance.getScanConfig() ?: return sb.toString()
        sb.append("搜索文件版本: ${scanConfig.version}\n\n")
        RestringManager.getVersionCode()?.let {
            sb.append("文案包版本: $it\n\n")
        }
        val list = DeviceManager.deviceList
        val set = HashSet<Int>()
        val deviceVersionList = arrayListOf<DeviceBean>()
        // HashSet.add returns false for a type already seen, so only the first device of each
        // vehicle type gets a line; two devices of type 5 produce one line.
        list.forEach {
            if (set.add(it.vehicleType)) {
                deviceVersionList.add(it)
            }
        }
        deviceVersionList.forEach {
            val vehicleType = it.vehicleType
            val version = instance.getDeviceConfigVersion(vehicleType)
            sb.append("${it.vehicleName}: $version\n")
        }
        return sb.toString()
    }

    /**
     * Dispatches RN events by name, and unknown names are ignored. showToast, TaskFinish,
     * speedMode and tirePressureBind need a context and are dropped without one.
     */
    override fun doOnReceiveRNMessage(eventName: String, params: JSONObject) {
        when (eventName) {
            "showToast" -> {
                if (context != null) {
                    GlobalScope.launch { emitToastEvent(params) }
                }
            }

            "RemoteFirmwareUpdateSuccess" -> {
                val sn = params.optString("wnumber")
                doRemoteUpdateSuccess(sn)
            }

            "TaskFinish" -> {
                if (context != null) {
                    val name = params.optString("name")
                    // Only a true status broadcasts, and the task name goes in the
                    // "action_task_key" extra.
                    val success = params.optBoolean("status")
                    if (success) {
                        val intent = Intent("action_task_finish")
                        intent.putExtra("action_task_key", name)
                        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                    }
                }
            }

            "speedMode" -> {
                val intent = Intent("action_gt_speed_mode")
                if (context != null) {
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                }
            }

            "sosSwitch" -> {
                // Runs on the current activity's scope; with no activity the event is dropped.
                AppManager.currentActivity()?.scope()?.launch { emitSosSwitchEvent(params) }
            }

            "tirePressureBind" -> {
                if (context != null) {
                    GlobalScope.launch { emitThirdPartsEvent() }
                }
            }
        }
    }

    override fun backToDeviceDetail() {
        DeviceMainFragment.bringToFront()
    }

    /**
     * True only while the bean for the SN has a connected device; unknown SNs give false.
     */
    override fun isDeviceBtConnect(sn: String): Boolean {
        return DeviceManager.getDeviceBeanWithSn(sn)?.connectedDevice != null
    }

    override fun isDeviceOwner(sn: String): Boolean {
        val device = DeviceManager.getDeviceBeanWithSn(sn)
        return null != device && DeviceManager.isCurrentUserDevice(device)
    }

    /**
     * Posts the success event only for a bound SN whose device is still connected.
     */
    override fun postFirmwareUpdateSuccess(sn: String) {
        val device = DeviceManager.getDeviceBeanWithSn(sn)
        if (null != device && null != device.connectedDevice) {
            LiveEventBus.get<String>("event_firmware_update_success").post(sn)
        }
    }

    /**
     * True only for the SN recorded when the updater answered ERROR_ENTER_IAP, until an update
     * start, a stop or a completion clears it.
     */
    override fun isIAPModeDisconnect(sn: String): Boolean {
        return iapModeDeviceSN == sn
    }

    override fun toAirlockSetting() {
        GlobalScope.launch { toAirlockSettingBody() }
    }

    /**
     * Builds JSON about the current device and its firmware parts: category, motor flag, motor
     * base URI, type, SN, sub SN and parts. It returns "" when there is no current device or no
     * firmware update config.
     */
    override suspend fun getFirmwareLogParam(): String {
        val currentDvice = DeviceManager.getCurrentDeviceBean() ?: return ""
        // The v2 firmware update config is tried first, then the older one, and with neither the
        // method returns "".
        val fwUpdateConfig: FirmwareUpdateConfig =
            currentDvice.config?.let {
                DynamicConfigManager.getInstance()
                    .loadDeviceConfigWithName(
                        it,
                        "device_firmware_update_v2",
                        currentDvice.wnumber,
                        FirmwareUpdateConfig::class.java
                    )
            }
                ?: currentDvice.config?.let {
                    DynamicConfigManager.getInstance().loadDeviceConfigWithName(
                        it,
                        "device_firmware_update",
                        currentDvice.wnumber,
                        FirmwareUpdateConfig::class.java
                    )
                } ?: return ""
        val dynamicDevice = currentDvice.connectedDevice as? DynamicDevice
        // communicateEnable is called on the connected dynamic device before its tag is read. A
        // missing or non-dynamic device leaves both the device and the tag null.
        dynamicDevice?.communicateEnable()
        val isMotor = currentDvice.isMotor //是否是摩托车
        val isEbike = currentDvice.isEbike //是否是电单车
        val deviceTag = dynamicDevice?.getDeviceTag()
        var subWnumber = ""
        val mapData = hashMapOf<String, Any>()
        val partMapList = mutableListOf<HashMap<String, String>>()
        mapData["vehicle_category"] = currentDvice.config?.model ?: ""
        mapData["isMotor"] = isMotor
        if (isMotor) {
            val motorHost = getMotorHost()
            if (!motorHost.isNullOrEmpty()) {
                mapData["baseuri_motor"] = motorHost
            }
        }
        mapData["vehicle_type"] = currentDvice.vehicleType
        mapData["wnumber"] = currentDvice.wnumber ?: ""
        // sub_wnumber starts empty, and only a value of the form "$key" is resolved. For example,
        // "$sub_sn" reads key "sub_sn" from DeviceDataManager for the device tag and replaces the
        // entry when the result is a non-empty string. A plain value is not copied into the map.
        mapData["sub_wnumber"] = subWnumber
        var jsonInfo: JSONObject? = null
        try {
            val infoStr = fwUpdateConfig.server()?.paramsJson
            if (infoStr != null) {
                jsonInfo = JSONObject(infoStr)
                subWnumber = jsonInfo.optString("sub_wnumber").toString()
                if (!deviceTag.isNullOrEmpty() && (subWnumber.isNotEmpty())) {
                    if (subWnumber.startsWith("$")) {
                        val key = subWnumber.removePrefix("$")
                        val value = DeviceDataManager.getValueNoRemove(
                            deviceTag,
                            key
                        ) as? String
                        if (!value.isNullOrEmpty()) {
                            mapData["sub_wnumber"] = value
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 解析失败时不再读取 parts
            jsonInfo = null
        }
        // A part needs both part_type and version. A version like "$ver" is resolved from
        // DeviceDataManager to text, while a literal version leaves the version key out, so that
        // part becomes {part_type} alone.
        try {
            val fwJson = jsonInfo?.optJSONArray("parts")
            for (i in 0 until (fwJson?.length() ?: 0)) {
                val subDevice = fwJson?.opt(i) as? JSONObject
                // A non-object entry makes subDevice null and these values the text "null"; the
                // subDevice check below then drops it.
                val fwType = subDevice?.optString("part_type").toString()
                val fwVersionStr = subDevice?.optString("version").toString()
                val fwVersion = if (!fwType.isNullOrEmpty() && !fwVersionStr.isNullOrEmpty()) {
                    if (fwVersionStr.startsWith("$") && dynamicDevice != null && !deviceTag.isNullOrEmpty()) {
                        val versionValue = fwVersionStr.removePrefix("$")
                        val value = DeviceDataManager.getValueNoRemove(
                            deviceTag,
                            versionValue
                        )
                        when (value) {
                            is String -> {
                                value
                            }

                            else -> {
                                // Non-string values are turned into text, so an Int 12 becomes
                                // "12" and a missing value becomes "null".
                                value.toString()
                            }
                        }
                    } else {
                        ""
                    }
                } else {
                    ""
                }
                if (subDevice != null && !fwType.isNullOrEmpty() && !fwVersionStr.isNullOrEmpty()) {
                    val hashMap = hashMapOf<String, String>()
                    hashMap["part_type"] = fwType
                    if (fwVersion.isNotEmpty()) {
                        hashMap["version"] = fwVersion
                    }
                    // Devices that are neither motor nor ebike always list their parts. Motor and
                    // ebike parts are listed only while a dynamic device is connected.
                    if (!isMotor && !isEbike) {
                        partMapList.add(hashMap)
                    } else {
                        if (dynamicDevice != null) {
                            partMapList.add(hashMap)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 解析失败时保留已解析的 parts
        }
        // The parts key is left out when no part qualified.
        if (partMapList.isNotEmpty()) {
            mapData["parts"] = partMapList
        }

        val gson = Gson()
        val json = gson.toJson(mapData)
        Log.d("getFirmwareLogParams", "json=$json")
        return json
    }

    /**
     * Shows a non-cancelable retry/cancel dialog with the same listener on both buttons, so the
     * listener tells them apart by its button argument. It is skipped for an Activity that
     * AppManager reports as not valid.
     */
    internal fun showWifiConnectFailed(
        context: Context,
        listener: DialogInterface.OnClickListener?
    ) {
        if (context is Activity && !AppManager.isValidActivity(context)) {
            return
        }
        NbAlertDialog.Builder(context)
            .setTitle("Wifi 连接失败")
            .setCancelable(false)
            .setPositiveButton(R.string.retry, listener)
            .setNegativeButton(R.string.cancel, listener)
            .create()
            .show()
    }

    /**
     * Opens the QR connect screen for the SN; with no activity or no SN it does nothing.
     */
    override fun scanConnect(sn: String?) {
        val activity = AppManager.currentActivity() ?: return
        sn ?: return
        QRConnectActivity.open(activity, sn)
    }

    /**
     * Opens the device Wi-Fi link on a new thread and reports the result on the main thread. With
     * no activity, or no Bluetooth device for the SN, it reports false at once, with an optional
     * toast in the first case.
     */
    override fun connectDeviceWifi(sn: String?, portType: Int, isShowToast: Boolean, callback: (Boolean) -> Unit) {
        val activity = AppManager.currentActivity()
        saveLog("connectDeviceWifi: activity = $activity")
        if (activity == null) {
            if (isShowToast) {
                context?.let { ToastUtils.showToast(it, R.string.connect_device_first) }
            }
            callback(false)
            return
        }
        val device = sn?.let { DeviceManager.getBtDevice(it) }
        saveLog("connectDeviceWifi: device = $device")
        if (device == null) {
            callback(false)
            return
        }
        // A plain thread with runBlocking keeps the blocking Wi-Fi setup off the caller's thread
        // while still allowing the suspend call.
        thread {
            runBlocking {
                var isSuccess = false
                runCatching {
                    // Passing false means a Wi-Fi-off failure shows no toast. That failure is also
                    // skipped below, so the callback just receives false.
                    createWifiConnect(device, portType, false)
                    isSuccess = true
                }.onFailure {
                    if (it is WifiNotEnableException) {
                        return@onFailure
                    }
                    connectDeviceWifiShowFailed(activity, isShowToast, it)
                }
                withContext(Dispatchers.Main) {
                    callback(isSuccess)
                }
            }
        }
    }

    /**
     * Turns the failure into a code. WifiException gives its own code; WifiP2PConnectException
     * gets a "2" prefix, so code -3 gives "2-3" and the busy text; SenderPrepareException gives
     * "5"; anything else gives "Unknown". The toast is shown on the UI thread when asked.
     */
    private fun connectDeviceWifiShowFailed(
        activity: Activity,
        isShowToast: Boolean,
        throwable: Throwable? = null
    ) {
        val code = when (throwable) {
            is WifiException -> {
                throwable.code.toString()
            }

            is WifiP2PConnectException -> {
                "2${throwable.code}"
            }

            is SenderPrepareException -> {
                "5"
            }

            else -> {
                "Unknown"//未知错误
            }
        }
        activity.runOnUiThread {
            val showMsg = if (code == "2-3") {
                activity.getString(R.string.navi_wifi_busy) + "(" + code + ")" //wifi繁忙
            } else {
                activity.getString(R.string.wifi_connect_failed) + "(" + code + ")"
            }
            if (isShowToast) {
                ToastUtils.showToast(activity, showMsg)
            }
        }
    }

    /**
     * Follows the one-argument overload but also passes the WifiException code. The code is null
     * on success, on other failures and on the early returns.
     */
    override fun connectDeviceWifi(sn: String?, portType: Int, isShowToast: Boolean, callback: (Boolean, Int?) -> Unit) {
        val activity = AppManager.currentActivity()
        saveLog("connectDeviceWifi: activity = $activity")
        if (activity == null) {
            if (isShowToast) {
                context?.let { ToastUtils.showToast(it, R.string.connect_device_first) }
            }
            callback(false, null)
            return
        }
        val device = sn?.let { DeviceManager.getBtDevice(it) }
        saveLog("connectDeviceWifi: device = $device")
        if (device == null) {
            callback(false, null)
            return
        }
        thread {
            runBlocking {
                var isSuccess = false
                var errcode: Int? = null
                runCatching {
                    createWifiConnect(device, portType, false)
                    isSuccess = true
                }.onFailure {
                    if (it is WifiNotEnableException) {
                        return@onFailure
                    }
                    connectDeviceWifi2ShowFailed(activity, isShowToast, it)
                    errcode = (it as? WifiException)?.code
                }
                withContext(Dispatchers.Main) {
                    callback(isSuccess, errcode)
                }
            }
        }
    }

    /**
     * Uses the same code mapping and toast rule as connectDeviceWifiShowFailed.
     */
    private fun connectDeviceWifi2ShowFailed(
            activity: Activity,
            isShowToast: Boolean,
            throwable: Throwable? = null
    ) {
        val code = when (throwable) {
            is WifiException -> {
                throwable.code.toString()
            }
            is WifiP2PConnectException -> {
                "2${throwable.code}"
            }
            is SenderPrepareException -> {
                "5"
            }
            else -> {
                "Unknown"//未知错误
            }
        }
        activity.runOnUiThread {
            val showMsg = if(code == "2-3"){
                activity.getString(R.string.navi_wifi_busy) + "(" + code + ")" //wifi繁忙
            }else{
                activity.getString(R.string.wifi_connect_failed) + "(" + code + ")"
            }
            if (isShowToast) {
                ToastUtils.showToast(activity, showMsg)
            }
        }
    }


    /**
     * Removes and releases the "wifi" data sender, then closes the device's Wi-Fi link. It reports
     * false without a context or without a connected current device.
     */
    override fun disConnectDeviceWifi(callback: (Boolean) -> Unit) {
        if (context==null){
            callback(false)
            return
        }
        val device = DeviceManager.getCurrentDeviceBean()?.connectedDevice
        if(device==null){
            callback(false)
            return
        }

        device.getIAPDataSender("wifi")?.let {
            device.removeDataSender(it)
            it.release()
        }
        device.wifiClient().disconnect(context!!)
        callback(true)
    }

    /**
     * Reports whether a "wifi" data sender is registered. The current bean's SN is read with !!,
     * so a current device has to exist.
     */
    override fun isConnectedTcpSocket(callback: (Boolean) -> Unit) {
        val deviceBean = DeviceManager.getBtDevice(DeviceManager.getCurrentDeviceBean()?.wnumber!!)
        if (deviceBean == null) {
            callback(false)
        } else {
            val dataSender = deviceBean.getIAPDataSender("wifi")
            callback(null != dataSender)
        }
    }

    /**
     * Does what disConnectDeviceWifi does, except that it only removes the "wifi" sender and
     * leaves the Wi-Fi link up.
     */
    override fun disConnectSocket(callback: (Boolean) -> Unit) {
        if (context == null) {
            callback(false)
            return
        }
        val device = DeviceManager.getCurrentDeviceBean()?.connectedDevice
        if (device == null) {
            callback(false)
            return
        }
        device.getIAPDataSender("wifi")?.let {
            device.removeDataSender(it)
            it.release()
        }
        callback(true)
    }

    /**
     * 开始连接WIFI
     */
    internal suspend fun createWifiConnect(
        device: NbBluetoothDevice,
        portType: Int = 1,
        isShowToast: Boolean = true
    ) {
        // Wi-Fi state is checked only when a context exists. With Wi-Fi off it optionally posts a
        // toast and throws WifiNotEnableException, which the callers treat as a silent failure.
        val context = context
        if (context != null && !context.isWifiEnable()) {
            saveLog("createWifiConnect: isWifiEnable = false")
            if (isShowToast) {
                handler.post {
                    ToastUtils.showToast(context, R.string.open_wifi_alert)
                }
            }
            throw WifiNotEnableException()
        }

        // portType 2 selects the "rFileWifiPort" key; any other value selects "rWifiPORT".
        val p2pType = if (portType == 2) "rFileWifiPort" else "rWifiPORT"
        val wifiP2PInfo = device.connectWifi(p2pType)
            ?: throw IllegalAccessException("wifi p2p 连接失败")
        // An existing "wifi" sender is kept, and otherwise a SocketSender is built from the P2P IP
        // and port. Either way it is registered under "wifi".
        var wifiSender = device.getIAPDataSender("wifi")
        if (wifiSender == null) {
            wifiSender = SocketSender(device, wifiP2PInfo.ip, wifiP2PInfo.port)
        }
        device.setIAPDataSender("wifi", wifiSender)
    }

    /**
     * Logs to NBlog under the tag "DeviceProviderImpl".
     */
    internal fun saveLog(msg: String) {
        NBlog.i("DeviceProviderImpl", msg)
    }

    override fun isLock(sn: String): Any? {
        // The escaped dollar makes the key the literal text "$is_lock".
        return DeviceDataManager.getValue(sn, "\$is_lock")
    }

    override fun updateIotData(source: String?) {
        // Does nothing when there is no cloud device.
        CloudDeviceManager.cloudDevice?.doRequest(source)
    }

    override suspend fun commonSend(
        cmdBody: String,
        waitResponse: Boolean,
        onResult: (Result<DeviceCommandResp>) -> Unit
    ) {
        // commonSendBody runs on Dispatchers.IO, and its outcome arrives through onResult rather
        // than as a return value.
        withContext(Dispatchers.IO) {
            commonSendBody(onResult, cmdBody, waitResponse)
        }
    }

    override fun isSleepWhenStopMode(): Boolean = StopModeManager.isSleepWhenStopMode()

    override fun isShareDevice(): Boolean {
        return false
    }


    /**
     * Reads three flags from the JSON into NBBeaconManager. Missing keys read as false, and
     * invalid JSON is absorbed by runCatching.
     */
    override fun setAirlockConfig(config: String) {
        runCatching {
            val jsonObject = JSONObject(config)
            val enable = jsonObject.optBoolean("4001_work_with_1")
            val hfp = jsonObject.optBoolean("hfp_work_with_1")
            val hid = jsonObject.optBoolean("hid_work_with_1")
            val logStr = "setAirlockConfig: $config, enable = $enable, hfp = $hfp, hid = $hid"
            Log.d("DeviceProvider", logStr)
            NBlog.i("DeviceProvider", logStr)
            NBBeaconManager.airlock4001WorkWith1 = enable
            NBBeaconManager.let {
                it.airlock4001WorkWith1 = enable
                it.hidWorkWith1 = hid
                it.hfpWorkWith1 = hfp
            }
        }
    }

    /**
     * A null URL ends the coroutine without calling the callback.
     */
    override fun getAnimFile(url: String?, callback: (File?, File?) -> Unit) {
        GlobalScope.launch {
            cn.valsaro.device.getAnimFile(url ?: return@launch, callback)
        }
    }

    /**
     * A null URL ends the coroutine without calling the callback, as in getAnimFile.
     */
    override fun getAnimData(url: String?, callback: (ByteArray?, ByteArray?) -> Unit) {
        GlobalScope.launch {
            cn.valsaro.device.getAnimData(url ?: return@launch, callback)
        }
    }

    /**
     * Stores the time under "completionTime_<sn>_<uid>" in the "remote_firmware" preferences. An
     * empty time or no current SN stores nothing.
     */
    override fun setFirmwareUpgradeCompletionTime(time: String) {
        if (time.isNullOrEmpty()) return
        val wnumber = getCurrentDeviceSN()
        if (wnumber.isNullOrEmpty()) return
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val uid = accountProvider.getUID()

        val preference: ISharedPreferences = SPManager.getPreference("remote_firmware")
        preference.put("completionTime_" + wnumber + "_" + uid, time)
    }

    /**
     * Reads the value saved by setFirmwareUpgradeCompletionTime. No SN, no UID, or empty or
     * non-digit text gives 0, and a digit string too long for Long is caught and also gives 0.
     */
    override fun getFirmwareUpgradeCompletionTime(): Long {
        val wnumber = getCurrentDeviceSN()
        if (wnumber.isNullOrEmpty()) return 0
        val accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider
        val uid = accountProvider.getUID()
        if (uid.isNullOrEmpty()) return 0

        val preference: ISharedPreferences = SPManager.getPreference("remote_firmware")
        val completionTime = preference.get("completionTime_" + wnumber + "_" + uid, "")

        if (completionTime.isNullOrEmpty() || !TextUtils.isDigitsOnly(completionTime)) {
            return 0
        }

        return try {
            completionTime.toLong()
        } catch (e: Exception) {
            0
        }

    }

    /** 连接摄像头用的wifi **/
    override fun connectCameraWifi(sn: String?, callback: (Boolean) -> Unit) {
        // Follows connectDeviceWifi but always toasts, including the connect-first toast when
        // there is no activity.
        val activity = AppManager.currentActivity()
        saveLog("connectCameraWifi: activity = $activity")
        if (activity == null) {
            context?.let { ToastUtils.showToast(it, R.string.connect_device_first) }
            callback(false)
            return
        }
        val device = sn?.let { DeviceManager.getBtDevice(it) }
        saveLog("connectDeviceWifi: device = $device")
        if (device == null) {
            callback(false)
            return
        }
        thread {
            runBlocking {
                var isSuccess = false
                runCatching {
                    createCameraWifiConnect(device)
                    isSuccess = true
                }.onFailure {
                    if (it is WifiNotEnableException) {
                        return@onFailure
                    }
                    // Every failure except Wi-Fi off is toasted here, with no opt-out.
                    connectCameraWifiShowFailed(activity, it)
                }
                withContext(Dispatchers.Main) {
                    callback(isSuccess)
                }
            }
        }
    }

    /**
     * Uses the same code mapping as connectDeviceWifiShowFailed and always shows the toast.
     */
    private fun connectCameraWifiShowFailed(
        activity: Activity,
        throwable: Throwable? = null
    ) {
        val code = when (throwable) {
            is WifiException -> {
                throwable.code.toString()
            }

            is WifiP2PConnectException -> {
                "2${throwable.code}"
            }

            is SenderPrepareException -> {
                "5"
            }

            else -> {
                "Unknown"//未知错误
            }
        }
        activity.runOnUiThread {
            val showMsg = if (code == "2-3") {
                activity.getString(R.string.navi_wifi_busy) + "(" + code + ")" //wifi繁忙
            } else {
                activity.getString(R.string.wifi_connect_failed) + "(" + code + ")"
            }
            ToastUtils.showToast(activity, showMsg)
        }
    }

    /**
     * 摄像头开始连接WIFI
     */
    internal suspend fun createCameraWifiConnect(device: NbBluetoothDevice) {
        // When Wi-Fi is off, the open-Wi-Fi toast is always posted before the throw.
        val context = context
        if (context != null && !context.isWifiEnable()) {
            saveLog("createWifiConnect: isWifiEnable = false")
            handler.post {
                ToastUtils.showToast(context, R.string.open_wifi_alert)
            }
            throw WifiNotEnableException()
        }

        // Fails when the camera link returns nothing or returns info that isValid rejects.
        val wifiP2PInfo = device.connectCameraWifi() ?: throw IllegalAccessException("wifi p2p 连接失败")
        if (!wifiP2PInfo.isValid) {
            throw IllegalAccessException("wifi p2p 信息非法 $wifiP2PInfo")
        }
    }

    override fun startCameraFirmwareUpdate(
        sn: String?,
        firmwares: String?,
        type: Int?,
        channel: String?,
        listener: FirmwareUpdateListener
    ) {
        mUpdateListener = listener
        // Without an SN or a firmware list it ends like the updater's other failures.
        if (sn == null || firmwares == null) {
            listener.onUpdate(0, -1, "", 0, 0)
            return
        }
        // Keeps the job so stopFirmwareUpdate can cancel it.
        fwUpdateJob = GlobalScope.launch {
            runCameraFirmwareUpdate(sn, this@DeviceProviderImpl, type, listener, firmwares, channel)
        }
    }

    /**
     * Asks the vehicle type's API for the camera Wi-Fi name and password. Any missing piece or a
     * non-success code gives (null, null).
     */
    override suspend fun getCameraWifiInfo(sn: String?): Pair<String?, String?> {
        sn ?: return Pair(null, null)
        val deviceBean = DeviceManager.getDeviceBeanWithSn(sn)
            ?: NbBluetoothClient.connectedDevice
                ?.takeIf { it.sn == sn }?.createDeviceBean() ?:
                    return Pair(null, null)

        val response = MotorApiSource.getInstance(deviceBean.vehicleType)?.getCameraWifiInfo(sn) ?: return Pair(null, null)
        if (response.code != NbResponseCode.SUCCESS) {
            return Pair(null, null)
        }
        // The data is cast to DvrWifiInfoBean, and any other type throws.
        val rsp = response.data as DvrWifiInfoBean
        return Pair(rsp.wifiName, rsp.wifiPwd)
    }

    /**
     * Builds a CameraFirmwareUpdater from the camera P2P info and starts it with only the
     * firmwares on channel "wifi_dvr". It reports -1 when the device or the P2P info is missing.
     */
    internal fun startCameraUpdate(
        sn: String,
        firmwareBundle: FirmwareBundle,
        fwList: List<FirmwareBundle.Firmware>,
        listener: FirmwareUpdateListener
    ) {
        iapModeDeviceSN = null
        val bean = DeviceManager.getDeviceBeanWithSn(sn)
            ?: NbBluetoothClient.connectedDevice?.takeIf { it.sn == sn }?.createDeviceBean()
        val device = bean?.connectedDevice
        if (bean == null || device == null) {
            listener.onUpdate(0, -1, "", 0, 0)
            return
        }
        val client = device.wifiClient()
        val cameraP2pInfo = client.cameraP2pInfo
        if (cameraP2pInfo == null) {
            listener.onUpdate(0, -1, "", 0, 0)
            return
        }
        val updater = CameraFirmwareUpdater(device, cameraP2pInfo.ip, cameraP2pInfo.pn, cameraP2pInfo.localPsk)
        mCameraFirmwareUpdater = updater
        // stopBlock runs before the listener is set and the update begins.
        updater.stopBlock()
        // Unlike startUpdate, firmwares are passed as files and the result is not cached on the
        // bundle.
        val dstFwList = fwList.filter {
            it.config?.updateChannel == "wifi_dvr"
        }.map {
            Firmware(
                it.type,
                it.partName,
                it.version ?: 0,
                "",
                it.verifyCode?.toInt() ?: 0,
                it.binContentFile
            ).apply {
                it.config?.let { _config ->
                    resetPriority = _config.resetPriority
                    updatePriority = _config.updatePriority
                    isNeedReset = _config.isNeedReset
                    isNeedLock = _config.isNeedLock
                    startWaitTime = _config.startWaitTime
                    beginTimeout = _config.beginTimeout
                    iapLength = _config.iapLen
                    this.resetMask = _config.resetMask
                    translateMode = _config.translateMode
                        ?: (if (DynamicDeviceModels.MOTOR.matchs(bean.config)) 2 else 1)
                    bigPackageTimeout = _config.bigPackageTimeout ?: 0
                    crcTimeout = _config.crcTimeout ?: 0
                    smallPackInterval = _config.smallPackInterval ?: 0
                    nextResetDelay = _config.nextResetDelay ?: 0
                }
            }
        }
        updater.setUpdateListener {
            val boardId = it.currentFirmware?.boardId ?: ""
            // 4: 升级结束
            if (it.state == FirmwareUpdater.OnUpdateListener.STATE_COMPLETED) {
                iapModeDeviceSN = null
                NBlog.i("FirmwareUpdate", "startCameraUpdate: update finish $it")
                // Completion maps the same way as in startUpdate: success becomes 1 after the
                // camera Wi-Fi link is closed. There is no -201 case here.
                val result: Int = if (it.result >= 0) {
                    client.disconnect(context!!, 2000)
                    doNotCheckFwUtilNextLaunch(sn, bean.isMotor, firmwareBundle)
                    clearBoardCacheInfo(sn)
                    1
                } else {
                    it.result
                }
                if (it.result == FirmwareUpdater.IAPResponseCode.ERROR_ENTER_IAP) {
                    iapModeDeviceSN = bean.wnumber
                    NBlog.i("FirmwareUpdate", "startCameraUpdate: 进入 IAP 模式，等待重连")
                    NbBluetoothClient.addConnectionListener(connectionListener)
                    NbBluetoothClient.disconnect(device)
                    return@setUpdateListener
                }
                bean.setFirmware(null)
                listener.onUpdate(0, result, boardId, it.totalProgress, it.currentProgress)
            } else {
                listener.onUpdate(0, it.result, boardId, it.totalProgress, it.currentProgress)
            }
        }
        // Starts with the filtered list as is, even when no firmware matched the channel.
        updater.startUpdate(dstFwList)
    }


    override fun getNaviSimulateErrorList(): List<String> = ErrorEmulator.errorList

    override fun setNaviSimulateWifiError(index: Int) {
        ErrorEmulator.setWifiError(index)
    }

    fun setCallback(callback: HomeSurpriseDialogCallback?) {
        this.callback = callback
    }

    /**
     * Does nothing until setCallback has supplied a callback.
     */
    override fun showHomeSurpriseDialog() {
        this.callback?.onShowHomeSurpriseDialog()
    }

    /**
     * Does nothing when the default preferences are unavailable.
     */
    override fun setDebugParam(key: String, value: String) {
        SPManager.getDefPreference()?.put(key, value)
    }

    override fun getDebugParam(key: String): String {
        // "kcp" is answered from kcpEnable rather than from preferences. Other keys read the
        // default preferences and give "" when missing.
        if (key == "kcp") {
            return kcpEnable().toString()
        }
        return SPManager.getDefPreference()?.get(key, "").orEmpty()
    }

    override fun getEcuVersion(): Int? {
        // Gives 0 without a current device; otherwise it reads the value stored under the key that
        // MotorDevice builds from the SN, with a default of 0.
        val key = DeviceManager.getCurrentDeviceBean()?.let {
            MotorDevice.getEcuVersionKey(it.wnumber)
        } ?: return 0
        return DeviceManager.sp.get(key, 0)
    }

    /**
     * Only activities that implement BtConnectCheck are affected.
     */
    override fun closeBtDisconnectDialog() {
        (AppManager.currentActivity() as? BtConnectCheck)?.isAlertBtDisconnect = false
    }

    override fun setSmartSoftwareSwitchState(isOn: Boolean) {
        context?.scope()?.launch {
            emitUpdateSmartSoftwareEvent(isOn)
        }
    }

    override fun startCarbitDebugSettingPage(activity: Activity) {
        SpsCarLinkManager.startDebugActivity(activity)
    }

    /**
     * Only "clear_carlink_pair" is handled; other actions are ignored.
     */
    override fun action(action: String) {
        when (action) {
            "clear_carlink_pair" -> {
                SpsCarLinkManager.clearCarLinkPair()
            }
        }
    }

    /**
     * Converts the stored top guide height from pixels to dp and truncates it.
     */
    override fun getTopGuideLayoutHeight(): Int {
        return DisplayUtils.px2dp(TopGuideDeviceDetailFragment._topGuideHeight).toInt()
    }

    /**
     * A null current SN is passed on as is.
     */
    override fun isVipShow(): Boolean {
        return TopGuideConfigRepository.isEnableVip66(DeviceManager.getCurrentDeviceBean()?.wnumber)
    }

    /**
     * The key is the MD5 of text with literal braces: uid 7 and SN A1 hash
     * "first_active_{7}_{A1}". The default "-1" gives -1, and a non-numeric value lands in the
     * catch and also gives -1.
     */
    override fun getVehicleActivateTime(): Long? {
        try {
            val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
            val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
            val key = EncryptionUtils.md5("first_active_${'{'}$uid${'}'}_${'{'}$sn${'}'}")
            return DynamicDataManager.get().getFromSp(key, "-1")?.toLong()
        } catch (e: Exception) {
            NBlog.e("SplashFrameManager", "获取首次激活状态失败！！" + e.message)
            return -1L
        }
    }

    /**
     * Stores the flag under the MD5 of "active_{uid}_{sn}", the same key that getVIPActiveFlag
     * reads.
     */
    override fun setVIPActiveFlag(flag: Boolean) {
        val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        val key = EncryptionUtils.md5("active_${'{'}$uid${'}'}_${'{'}$sn${'}'}")
        DynamicDataManager.get().saveToSp(key, flag)
    }

    override fun getVIPActiveFlag(): Boolean {
        val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        val key = EncryptionUtils.md5("active_${'{'}$uid${'}'}_${'{'}$sn${'}'}")
        // Only the text "true", in any letter case, reads as true; the default "0" reads as false.
        return (DynamicDataManager.get().getFromSp(key, "0") ?:"0").toBoolean()
    }

    override fun onThirdPartUnbind() {
        context?.scope()?.launch {
            ThirdPartUnbindEmitter().emitUnbind()
        }
    }

    /**
     * Sets the value under the MD5 of "moment_first_active_{uid}_{sn}" to "-1".
     */
    override fun refreshReferrerCard(code: Int) {
        val sn = (ProviderManager.getProvider("/device/provider") as DeviceProvider).getCurrentDeviceSN()
        val uid = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getUID()
        val key = EncryptionUtils.md5("moment_first_active_${'{'}$uid${'}'}_${'{'}$sn${'}'}")
        DynamicDataManager.get().saveToSp(key, "-1")
    }

    override fun destinationNavigationPage(callback: ((Any) -> Unit)?) {
        // The current activity has to be a FragmentActivity for this cast. With no current device
        // nothing is launched.
        val activity = AppManager.currentActivity() as FragmentActivity
        val deviceBean = DeviceManager.getCurrentDeviceBean() ?: return
        activity.lifecycleScope.launch{
            cn.valsaro.device.destinationNavigationPage(activity, deviceBean, callback)
        }

    }

    override fun versionCodeToName(versionCode: Int): String {
        return versionToString(versionCode)
    }

    override fun updateThemeAppResource() {
        LiveEventBus.get<String>("event_update_theme_app_resource").post("updateThemeAppResource")
    }

    override fun getBrand(): Int? {
        // Without a current device the lookup uses an empty key, and a value that is not an Int
        // gives null.
        val sn = DeviceManager.getCurrentDeviceBean()?.wnumber
        val key = sn ?: ""
        return DeviceDataManager.getValue(key, "brand") as? Int
    }

    override fun handleAuthListFailed() {
        DeviceApplication.handleAuthListFailed()
    }

    /**
     * Marks Wi-Fi being off; the connect wrappers recognise it and skip their failure toast.
     */
    class WifiNotEnableException : Throwable()

    /**
     * Sends this user's shared-user index to the connected device. An unknown SN returns true. An
     * index outside 0..15, no connected dynamic device, or no wUserBleId command returns false;
     * otherwise the device's answer decides.
     */
    override suspend fun sendSharedUserIndex(sn: String): Boolean {
        val deviceBean = DeviceManager.getDeviceBeanWithSn(sn)
        if (deviceBean == null) {
            return true
        }

        val version = deviceBean.sharedUserVersion
        val index = deviceBean.sharedUserIndex
        /**
         * Gives two lowercase hex digits, so index 3 gives "03" and index 12 gives "0c".
         */
        val indexHex = String.format("%02x", index)
        if (index < 0 || index >= 16) {
            NBlog.e("checkCommonUser2", "invalid index: version=$version index=$index")
            return false
        }

        val device = deviceBean.connectedDevice
        if (device == null || device !is DynamicDevice) {
            NBlog.e("checkCommonUser2", "not DynamicDevice or no device connected")
            return false
        }

        // 从动态配置中查找 wUserBleId 命令
        val family = withContext(Dispatchers.IO) {
            DynamicConfigManager.getInstance().getFamily2PageConfig(device.config)
        }
        /**
         * The command comes from the "extra" view of the family page config, parsed as
         * ExtraConfig. A parse failure is only logged and leaves the command null.
         */
        var wUserBleId: String? = null
        family?.view?.get("extra")?.let {
            runCatching {
                val extra = Gson().fromJson(it, ExtraConfig::class.java)
                wUserBleId = extra.valuesMap?.get("wUserBleId")?.command
            }.onFailure { t ->
                NBlog.e("checkCommonUser2", "parse extra config failed: ${Log.getStackTraceString(t)}")
            }
        }

        if (wUserBleId == null) {
            NBlog.e("checkCommonUser2", "command wUserBleId is null, index=$index")
            return false
        }

        // 直接发送 byte 数组 (不使用Hex字符串)
        val dataHex = "0f00${indexHex}00"
        /**
         * For index 3 the text "0f000300" becomes the four bytes 0x0f, 0x00, 0x03, 0x00.
         */
        val sendData = StringUtils.hexToByteArray(dataHex)

        /**
         * Suspends until SharedUserIndexCallback resumes the continuation with the device's
         * answer.
         */
        return suspendCancellableCoroutine { continuation ->
            device.sendCommand(wUserBleId!!, sendData) { response ->
                SharedUserIndexCallback(device, index, continuation).invoke(response)
            }
        }
    }

    /**
     * Prefers the current bean when its SN matches and otherwise looks the SN up. It returns true
     * only when that bean's shared user version is 2, and false when no bean is found.
     */
    override fun checkNeedSendSharedUserIndex(sn: String): Boolean {
        // 优先从当前设备读取共用用户配置
        var todoDeviceBean = DeviceManager.getCurrentDeviceBean()
        if (todoDeviceBean == null || sn != DeviceManager.getCurrentDeviceBean()?.wnumber) {
            NBlog.e("checkCommonUser2", "sn not match: paramSn=$sn currentSn=${todoDeviceBean?.wnumber}")
            todoDeviceBean = DeviceManager.getDeviceBeanWithSn(sn)
        }
        val mode = todoDeviceBean?.isShareDevice
        val version = todoDeviceBean?.sharedUserVersion

        NBlog.i(
            "BtStateViewController",
            "onPrepareSuccess,isShareDevice:$mode,sharedUserVersion:$version "
        )
        if (todoDeviceBean == null) {
            return false
        }
        // 根据共用用户版本决定是否发送索引
        val todoVersion = todoDeviceBean.sharedUserVersion
        if (todoVersion != 2) {
            // 版本非2时不发送索引
            NBlog.i("checkCommonUser2", "skip: sharedVersion=$todoVersion")
            return false
        }
        return true
    }

    companion object {
        private const val RESPONSE_OK: Byte = 0
    }

}
