/*
 * Keeps a background beacon scan running for the vehicle the user most recently used, so that
 * coming into range can trigger a connection through NBBeaconService. init registers Bluetooth and
 * device listeners, and those listeners record the vehicle's MAC, type and airlock version in
 * account-scoped preferences. startBeacon and stopBeacon then build or tear down the scanning
 * stack around that stored MAC, and only after initBeacon has created the region and bootstrap can
 * startScanning and stopScanning change anything. Later in the file, per-serial enable flags, RSSI
 * threshold conversion, unlock-failure notifications and launch analytics all read and write the
 * same preference file.
 */
package cn.valsaro.device.motor.beacon.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.analytics.SplashFrameManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.isSupportAirlock
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.dynamic.isSupportAirlock
import cn.valsaro.device.motor.MotorBoolMark
import cn.valsaro.device.motor.MotorDevice
import cn.valsaro.device.motor.beacon.AirlockInspector
import cn.valsaro.device.motor.beacon.indexToRssi
import cn.valsaro.device.motor.beacon.ble.keepalive.KeepAliveJobService
import cn.valsaro.device.motor.beacon.ble.keepalive.KeepAliveManager
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.support.business.isIgnoringBatteryOptimizations
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.AppUtils
import cn.valsaro.tools.util.DateUtils
import cn.valsaro.tools.util.TAG

import com.valsaro.libopluscarlink.OppoCarLinkManager
import com.valsaro.logger.NBlog

import java.util.concurrent.TimeUnit

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.logging.Logger
import org.altbeacon.beacon.logging.LogManager
import org.altbeacon.beacon.powersave.BackgroundPowerSaver
import org.altbeacon.beacon.startup.BootstrapNotifier
import org.altbeacon.beacon.startup.RegionBootstrap
import org.altbeacon.beacon.startup.StartupBroadcastReceiver

/**
 * Process-wide singleton that also serves as the region notifier: the bootstrap calls back into
 * didEnterRegion and getApplicationContext, and getApplicationContext requires that init has
 * already stored a context.
 */
@SuppressLint("StaticFieldLeak")
object NBBeaconManager : BootstrapNotifier {
    /**
     * Used as the unique id of every Region built here, so the region added and the region removed
     * compare equal as long as the MAC matches.
     */
    const val FILTER_UUID = "cn.valsaro.steeldust"
    private const val SHARE_PREFERENCE_PROFILE = "BEACON_SP_PROFILE"

    /**
     * Keys below are joined with the user id or a serial number before use, so values stay apart
     * between accounts and vehicles.
     */
    private const val HAS_BEACON_DEVICE = "has_beacon_device"
    private const val KEY_LAST_NOTIFY_ADJUST_RSSI = "notify_adjust_rssi"
    private const val OPEN_TIME = "open_time"
    private const val BEACON_ENABLE = "beacon_enable"
    private const val BEACON_RSSI_KEY = "BEACON_RSSI_KEY"
    private const val KEY_BEACON_OPEN = "vehicle_beacon_open"
    private const val RECENT_BEACON_MAC = "recent_beacon_mac"
    private const val RECENT_BEACON_VERSION = "recent_beacon_version"
    private const val RECENT_BEACON_DEVICE_TYPE = "recent_beacon_device_type"

    @SuppressLint("StaticFieldLeak")
    private var mSensorService: NBBeaconService? = null

    private var accountProvider: AccountProvider? = null
    private var context: Context? = null

    private var regionBootstrap: RegionBootstrap? = null
    private var backgroundPowerSaver: BackgroundPowerSaver? = null
    private var beaconManager: BeaconManager? = null

    private var currentBeaconRegion: Region? = null

    /**
     * Bounds of the threshold slider: with a step of 10, progress 0..80 covers indexes 0..8 of
     * indexToRssi.
     */
    const val UI_MAX = 80
    const val UI_MIN = 0
    private const val interval = 10  // 刻度之间的大小

    /**
     * Set to true whenever setEnable turns the feature on, and read by hasAutoLaunchPermission so
     * a freshly enabled user counts as permitted.
     */
    var newOpen: Boolean? = null

    var airlock4001WorkWith1 = true
    var hidWorkWith1 = true
    var hfpWorkWith1 = true

    /**
     * Must run before any other member, because getApplicationContext dereferences the stored
     * context with !!. The KeepAliveManager.getInstance call is made only for its initialization
     * side effect.
     */
    fun init(context: Context) {
        KeepAliveManager.getInstance() // init
        this.context = context.applicationContext
        accountProvider =
            ProviderManager.getProvider("/account/provider/account") as AccountProvider?
        NbBluetoothClient.addConnectionListener(object : IBluetoothClient.SimpleNbConnectionListener() {
            // Called only for devices that support airlock. The flag and version queries run
            // asynchronously, while the MAC and type are recorded and scanning is started
            // synchronously without waiting for them.
            override fun onPrepareSuccess(device: NbBluetoothDevice) {
                super.onPrepareSuccess(device)
                if (device.isSupportAirlock) {
                    GlobalScope.launch {
                        try {
                            if (device is MotorDevice) {
                                // The device-reported switch is stored under the open key, not the
                                // enable key; trackLaunch reads that open key.
                                val enable = device.queryFuncBool(MotorBoolMark.IBEACON_ENABLE)
                                if (enable != null) {
                                    NBBeaconService.log("onPrepareSuccess: beacon 开关状态：$enable")
                                    getSP().put(getBeaconOpenKey(device.sn), enable)
                                }
                                when {
                                    // V2 is checked before V3, so a device reporting both is saved
                                    // as version 2, and one reporting neither as version 1.
                                    device.isSupportAirlockV2() == true -> {
                                        saveAirlockVersion(2)
                                    }
                                    device.isSupportAirlockV3() == true -> {
                                        saveAirlockVersion(3)
                                    }
                                    else -> {
                                        saveAirlockVersion(1)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // This starts the beacon once through setHasBeaconDevice, and the
                    // startBeacon(true) below runs it again, now marked as connected.
                    setHasBeaconDevice(true)
                    updateBeaconIfNeeded(device.mac, device.deviceModel?.id)
                    startBeacon(true) // 设备管理刚连接上
                }
            }
        })

        DeviceManager.addDeviceListener(object : DeviceManager.DeviceListener {
            override fun onLoadDeviceError(error: Throwable) {
            }

            // Only airlock-capable devices owned by the current user update the stored target MAC
            // and type.
            override fun onDeviceChanged(deviceBean: DeviceBean?) {
                if (deviceBean?.isSupportAirlock == true) {
                    if (DeviceManager.isCurrentUserDevice(deviceBean)) {
                        updateBeaconIfNeeded(deviceBean.macAddress, deviceBean.vehicleType)
                    }
                }
            }
        })

        // The library's startup receiver stays disabled until initBeacon has a MAC to scan for, so
        // the app is not woken for beacons with nothing set up.
        setStartupBroadcastReceiverEnable(false)

        // Runs off the main thread because startBeacon and stopBeacon read preferences and the
        // device database.
        CoroutineScope(Dispatchers.Default).launch {
            if (hasBeaconDevice()) {
                startBeacon(false)
            } else {
                stopBeacon()
            }
            logBaseInfo()
            trackLaunch()
        }
    }

    /**
     * Does nothing before init sets the context. DONT_KILL_APP keeps the process running while the
     * component state changes.
     */
    private fun setStartupBroadcastReceiverEnable(enabled: Boolean) {
        val context = context ?: return
        context.packageManager?.setComponentEnabledSetting(
            ComponentName(context, StartupBroadcastReceiver::class.java),
            if (enabled) {
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
            } else {
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            },
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Every failure is swallowed, so a missing context or provider here cannot break the startup
     * path that calls it.
     */
    fun logBaseInfo() {
        try {
            log("AppInfo: ${AppManager.getAppInfo()}")
            val deviceType = getRecentShowBeaconDeviceType()
            val deviceMac = getRecentShowBeaconDeviceMac()
            log("BeaconInfo: deviceType = $deviceType, deviceMac = $deviceMac, hasBeaconDevice: ${hasBeaconDevice()}, openTime = ${
                getSP().get<Long>(OPEN_TIME, 0L)?.let { with(DateUtils) { it.toFormatDateString("yyyy-MM-dd HH:mm") } }
            }, 定位权限：${isLocationPermissionApproved()}, 电池优化：${isBatteryEnable()}, keep alive：${KeepAliveManager.getInstance().keepAliveInfo()}")
        } catch (e: Exception) {
        }
    }

    internal fun getSP(): ISharedPreferences = SPManager.getPreference(SHARE_PREFERENCE_PROFILE)

    fun hasBeaconDevice(): Boolean {
        // Returns true only for a logged-in user whose own account-scoped flag was saved as true;
        // a logged-out state always yields false.
        return accountProvider?.isLogin() == true && getSP().get(generateHasBeaconDeviceKey().orEmpty(), false) == true
    }

    fun setHasBeaconDevice(hasBeaconDevice: Boolean) {
        if (hasBeaconDevice) {
            // The scanning mode follows the live connection: if a connected device supports
            // airlock, scanning is skipped; otherwise the region is scanned. The flag is persisted
            // only after this.
            startBeacon(NbBluetoothClient.getConnectedDevice()?.isSupportAirlock ?: false)
        } else {
            stopBeacon()
        }
        getSP().put(generateHasBeaconDeviceKey().orEmpty(), hasBeaconDevice)
    }

    private fun generateHasBeaconDeviceKey(): String? {
        // If getUID throws, this returns null and callers fall back to an empty-string key through
        // orEmpty; a null UID gives "null_has_beacon_device".
        return runCatching { "${accountProvider?.getUID()}_$HAS_BEACON_DEVICE" }.getOrNull()
    }

    /**
     * 电子围栏开关
     */
    private fun getCurrentBeaconEnableKey(): String =
        getBeaconEnableKey(DeviceManager.recentShowDeviceSN)

    /**
     * Empty values and the literal "undefined" are both reported as null, so callers need only a
     * null check.
     */
    fun getRecentShowBeaconDeviceMac(): String? {
        val result = getSP().get<String>(getRecentShowBeaconDeviceMacKey(), "")
        return if (result.isNullOrEmpty() || result == "undefined") {
            null
        } else {
            result
        }
    }

    /**
     * The stored MAC is cleared only when it belongs to the removed device. The car-link key is
     * unbound whenever the device has a wnumber, even if the MAC did not match.
     */
    fun removeBeaconDeviceIfNeeded(device: DeviceBean) {
        val mac = getRecentShowBeaconDeviceMac()
        if (TextUtils.equals(mac, device.macAddress)) {
            getSP().removeImmediately(getRecentShowBeaconDeviceMacKey())
        }
        device.wnumber?.let {
            OppoCarLinkManager.instance.unBindBluetoothKey(it)
        }
    }

    /**
     * No stored MAC gives false. A MAC with no database row gives true, and a row whose flag was
     * never synced (null) also counts as enabled.
     */
    fun isRecentShowBeaconDeviceEnable(): Boolean {
        val mac = getRecentShowBeaconDeviceMac()
        if (mac.isNullOrEmpty()) return false
        val deviceBean = DeviceDbHelper.getInstance().queryByMac(mac)
        return deviceBean == null || isEnable(deviceBean.sn) != false
    }

    internal fun updateBeaconIfNeeded(mac: String?, deviceType: Int?) {
        // Incomplete data is ignored, so a device without a model id never overwrites a previously
        // stored target.
        if (mac.isNullOrEmpty() || mac == "undefined" || deviceType == null) {
            return
        }
        getSP().put(getRecentShowBeaconDeviceMacKey(), mac)
        getSP().put(generateLatestBeaconDeviceTypeKey(), deviceType)
    }

    /**
     * 最近展示的设备mac地址
     */
    private fun getRecentShowBeaconDeviceMacKey(): String {
        // With no UID, %s formats null as "null", giving the key "null_recent_beacon_mac".
        return String.format("%s_%s", accountProvider?.getUID(),  RECENT_BEACON_MAC)
    }

    internal fun saveAirlockVersion(version: Int) {
        getSP().put(getRecentShowBeaconVersionKey(), version)
    }

    fun getRecentAirlockVersion() : Int {
       // Returns 0 when no version has been saved yet, for example before the first airlock
       // connection.
       return getSP().get(getRecentShowBeaconVersionKey(), 0)!!
    }

    /**
     * 最近展示的设备 airlock 版本
     */
    private fun getRecentShowBeaconVersionKey(): String {
        return String.format("%s_%s", accountProvider?.getUID(), RECENT_BEACON_VERSION)
    }

    fun getRecentShowBeaconDeviceType(): Int {
        // Returns -1 when no device type has been recorded.
        return getSP().get(generateLatestBeaconDeviceTypeKey(), -1)
    }

    private fun generateLatestBeaconDeviceTypeKey(): String =
        String.format("%s_%s", accountProvider?.getUID(), RECENT_BEACON_DEVICE_TYPE)

    private fun getBeaconEnableKey(sn: String?) = "${BEACON_ENABLE}_$sn"

    internal fun getBeaconOpenKey(sn: String?) = "${KEY_BEACON_OPEN}_$sn"

    fun setEnable(enable: Boolean) {
        setEnable(enable, false)
    }

    fun setEnable(enable: Boolean, onlyUpdateSp: Boolean) {
        val sn = DeviceManager.recentShowDeviceSN ?: return
        setEnable(enable, sn, onlyUpdateSp)
    }

    /**
     * Returns early when the value is unchanged. A never-synced null differs from both true and
     * false, so the first call always writes. OPEN_TIME is stored in seconds and applies to the
     * whole app, not to one serial.
     */
    fun setEnable(enable: Boolean, sn: String, onlyUpdateSp: Boolean = false) {
        val oldValue = isEnable(sn)
        if (oldValue == enable) {
            return
        }
        if (enable) {
            newOpen = true
            getSP().put(OPEN_TIME, System.currentTimeMillis() / 1000)
        }
        getSP().put(getBeaconEnableKey(sn), enable)

        // With onlyUpdateSp the flag is saved but scanning is left as it is, for callers that only
        // mirror state.
        if (onlyUpdateSp) return
        if (enable) {
            startBeacon(true)
        } else {
            stopBeacon()
        }
    }

    /**
     * 开关状态
     */
    fun isEnable(): Boolean? {
        // Never actually returns null: a missing MAC or database row gives a null serial, and the
        // elvis operator turns that into false. startBeacon therefore proceeds only when the flag
        // for the target's serial is explicitly true.
        val mac = getRecentShowBeaconDeviceMac()
        val deviceBean = DeviceDbHelper.getInstance().queryByMac(mac)
        return isEnable(deviceBean?.sn) ?: false
    }

    /**
     * @return true: 开启
     *         false： 关闭
     *         null:  未同步过
     */
    fun isEnable(sn: String?): Boolean? {
        // The per-serial key is checked first, then the global BEACON_ENABLE key as a fallback;
        // null means neither key was ever written.
        return sn?.let {
            val beaconEnabledKey = getBeaconEnableKey(sn)
            return when {
                getSP().containsKey(beaconEnabledKey) -> {
                    getSP().get(beaconEnabledKey, false)
                }
                getSP().containsKey(BEACON_ENABLE) -> {
                    getSP().get(BEACON_ENABLE, false)
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * Both location permission and a battery-optimization exemption are required; either one
     * missing gives false.
     */
    fun permissionApproved(): Boolean {
        val isLocationPermissionApproved = BeaconUtil.checkLocationPermissionApproved(context)
        val isBatteryEnable = isBatteryEnable()
        return isLocationPermissionApproved && isBatteryEnable
    }

    fun isLocationPermissionApproved(): Boolean {
        return BeaconUtil.checkLocationPermissionApproved(context)
    }

    fun isBatteryEnable(): Boolean {
        // Throws if init has not stored a context.
        return context!!.isIgnoringBatteryOptimizations()
    }

    fun isV1Enable(sn: String): Boolean {
        // Requires the flag to be explicitly true; a null (never synced) flag gives false here,
        // unlike isRecentShowBeaconDeviceEnable.
        return isV1Open(sn) && permissionApproved()
    }

    fun isV1Open(sn: String): Boolean {
        return isEnable(sn) == true
    }

    /**
     * 信号强度范围
     */
    private fun getRssiKey(sn: String): String = "${sn}_${BEACON_RSSI_KEY}"

    /**
     * 信号强度百分比
     */
    fun getRssiProgress(sn: String): Int {
        return rssiToProgress(getRssi(sn))
    }

    /**
     * 信号强度范围
     */
    fun getRssi(sn: String): Int {
        // -75 is the threshold used when the user never saved one for this serial.
        return getSP().get(getRssiKey(sn), -75)
    }

    /**
     * 存储信号强度百分比，返回对应的真实信号强度
     */
    fun saveRssiProgress(sn: String, progress: Int): Int {
        // The returned RSSI is the value actually stored, which may differ from what the slider
        // suggests when the index has no entry (then 0 is stored).
        val rssi = progressToRssi(progress)
        saveRssi(sn, rssi)
        return rssi
    }

    /**
     * 存储信号强度范围
     */
    fun saveRssi(sn: String, value: Int) {
        getSP().put(getRssiKey(sn), value)
    }

    /**
     * 值转角度
     */
    fun rssiToProgress(rssi: Int): Int {
        // Picks the index whose RSSI is nearest to the input. Because of the strict comparison, a
        // tie keeps the entry found first. If the nearest index is 4, the result is 40.
        var result = 0
        var matchRange = Int.MAX_VALUE
        for ((key, value) in indexToRssi) {
            val gap = abs(value - rssi)
            if (gap < matchRange) {
                matchRange = gap
                result = key
            }
        }
        return result * interval
    }

    /**
     * 角度转值
     */
    fun progressToRssi(progress: Int): Int {
        // Integer division snaps to the slider step: progress 35 and 39 both become index 3. An
        // index missing from the map yields 0.
        val key = progress / interval
        return indexToRssi[key] ?: 0
    }

    /**
     * Synchronized on the singleton, so start and stop from listeners and coroutines cannot
     * interleave.
     */
    @Synchronized
    fun startBeacon(isConnected: Boolean) {
        if (isEnable() == false) {
            stopBeacon()
            return
        }

        if (mSensorService == null) {
            // The service is created once and reused; later calls only reattach the listener and
            // reinitialize it.
            mSensorService = NBBeaconService(getApplicationContext())
        }
        log("startBeacon: init beacon: isConnected: $isConnected")
        mSensorService?.setBeaconDeviceConnectionListener(mBeaconConnectionListener)
        mSensorService?.doInit()
        initBeacon()
        // When not connected, the region is added so the bootstrap looks for the vehicle. When
        // connected, the region is removed but keep-alive is started, because stopScanning(false)
        // restarts it.
        if (!isConnected) {
            startScanning()
        } else {
            NBForegroundNotification.onConnectionChanged(ConnectionState.CONNECTED)
            stopScanning(false)
        }
        KeepAliveManager.getInstance().start(getApplicationContext())
    }

    @Synchronized
    fun stopBeacon() = try {
        log("stopBeacon: ")
        // Passing true keeps stopScanning from restarting keep-alive, which is stopped a few lines
        // below.
        stopScanning(true)
        regionBootstrap?.let {
            it.disable()
            // Clearing the bootstrap makes the next initBeacon run the full setup again instead of
            // just retargeting.
            regionBootstrap = null
        }

        beaconManager?.run {
            removeAllRangeNotifiers()
            removeAllMonitorNotifiers()
            try {
                // Caught separately so that notifier cleanup and the service shutdown below still
                // run when the library rejects this call in its current state.
                disableForegroundServiceScanning()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }

        KeepAliveManager.getInstance().stop(getApplicationContext())
        NBForegroundNotification.stop()
        mSensorService?.destroy()
        KeepAliveJobService.stop(getApplicationContext())
        Result.success(Unit)
    } catch (e: Throwable) {
        Result.failure(e)
    }

    /**
     * Has two modes. With an existing bootstrap, it only retargets the region to the stored MAC;
     * adding the new region is left to startScanning. Without a bootstrap, it builds the whole
     * scanning stack, and only if a MAC is stored.
     */
    private fun initBeacon() {
        val mac = getRecentShowBeaconDeviceMac()
        log("initBeacon: recentMac: $mac")
        if (regionBootstrap != null) {
            if (!mac.isNullOrEmpty()) {
                // A new Region is built only when the MAC changed, so repeated calls keep the same
                // region object that the bootstrap already knows.
                if (currentBeaconRegion == null ||!TextUtils.equals(mac, currentBeaconRegion!!.bluetoothAddress)) {
                    if (currentBeaconRegion != null) {
                        regionBootstrap!!.removeRegion(currentBeaconRegion)
                    }
                    currentBeaconRegion = Region(FILTER_UUID, mac)
                }
                // currentBeaconRegion carries mac as its bluetooth address, so ranging matches only this vehicle.
            } else {
                // The stored MAC was cleared (for example by removeBeaconDeviceIfNeeded), so the
                // region is dropped and startScanning becomes a no-op.
                regionBootstrap!!.removeRegion(currentBeaconRegion)
                currentBeaconRegion = null
            }
            return
        }
        log("初始化beacon，最近连接的设置 mac = $mac")
        if (mac.isNullOrEmpty()) return
        // Enabled only here, once a target MAC exists; init disables it again on the next start.
        setStartupBroadcastReceiverEnable(true)
        beaconManager = BeaconManager.getInstanceForApplication(getApplicationContext())
        // Only errors are passed on; the other levels are dropped.
        LogManager.setLogger(object : Logger {
            override fun v(tag: String?, message: String?, vararg args: Any?) {}
            override fun v(t: Throwable?, tag: String?, message: String?, vararg args: Any?) {}
            override fun d(tag: String?, message: String?, vararg args: Any?) {}
            override fun d(t: Throwable?, tag: String?, message: String?, vararg args: Any?) {}
            override fun i(tag: String?, message: String?, vararg args: Any?) {}
            override fun i(t: Throwable?, tag: String?, message: String?, vararg args: Any?) {}
            override fun w(tag: String?, message: String?, vararg args: Any?) {}
            override fun w(t: Throwable?, tag: String?, message: String?, vararg args: Any?) {}
            override fun e(t: Throwable?, tag: String?, message: String?, vararg args: Any?) {}
            override fun e(tag: String?, message: String?, vararg args: Any?) {
                try {
                    NBlog.i(tag, message, args)
                } catch (ignored: Exception) {
                }
            }
        })
        beaconManager?.run {
            beaconParsers.clear()
            val beaconParser = BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
            beaconParsers.add(beaconParser)
            // Catches advertisements from the target MAC that do not match the parser, so entering
            // range is still reported when autoConnect is on.
            setNonBeaconLeScanCallback { device: BluetoothDevice, rssi: Int, scanRecord: ByteArray? ->
                if(autoConnect && device.address == getRecentShowBeaconDeviceMac()){
                    log("onNonBeaconLeScan")
                    mSensorService?.didEnterRegion()
                }
            }
        }
        beaconManager!!.beaconParsers.clear()
        val beaconParser = BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25")
        beaconManager!!.beaconParsers.add(beaconParser)
        BeaconManager.setDebug(false)
        val builder = NBForegroundNotification.initBuilder(getApplicationContext())
        // Scanning runs in a foreground service with the notification from
        // NBForegroundNotification; stopBeacon reverses this with
        // disableForegroundServiceScanning.
        beaconManager!!.enableForegroundServiceScanning(builder.build(), 1575453442)
        // Foreground and background use the same cycle: a 1500 ms scan followed by a 2000 ms
        // pause.
        beaconManager!!.setBackgroundBetweenScanPeriod(2000)
        beaconManager!!.backgroundScanPeriod = 1500
        beaconManager!!.foregroundBetweenScanPeriod = 2000
        beaconManager!!.foregroundScanPeriod = 1500
        currentBeaconRegion = Region(FILTER_UUID, mac)
        // The bootstrap starts with the region already registered, and it reports region events to
        // this object as the notifier.
        regionBootstrap = RegionBootstrap(this, currentBeaconRegion)
        backgroundPowerSaver = BackgroundPowerSaver(getApplicationContext())
    }

    /**
     * Shared by every service instance that startBeacon creates. Its counters live as long as the
     * process and are not reset on stopBeacon.
     */
    private val mBeaconConnectionListener: NBBeaconService.BeaconDeviceConnectionListener =
        object : NBBeaconService.BeaconDeviceConnectionListener {
            private var unlockFailedCount = 0
            private var lastUnlockSuccess = true

            override fun onConnectionChanged(device: NbBluetoothDevice?, state: ConnectionState) {
                NBForegroundNotification.onConnectionChanged(state)
                if (state != ConnectionState.CONNECTED) {
                    // On any state other than connected, the car-link bluetooth key is reported
                    // inactive, but only where that feature is supported.
                    if (OppoCarLinkManager.instance.isFeatureSupport()) {
                        OppoCarLinkManager.instance.notifyBluetoothKeyState(false)
                    }
                } else {
                    NBForegroundNotification.cancelAdjustRssiNotification()
                }
            }

            // Counts consecutive unlock failures. On the third failure, the adjust-RSSI
            // notification is shown if none was shown in the last six hours, and the count
            // restarts at 0 either way. Any success cancels the notification and resets the count.
            override fun onUnlockAction(device: NbBluetoothDevice, success: Boolean) {
                if (!success) {
                    unlockFailedCount += 1
                    if (unlockFailedCount >= 3) {
                        if (shouldAlertAdjustRssi(device)) {
                            setNotifyRssiTime(device, System.currentTimeMillis())
                            NBForegroundNotification.createAdjustRssiNotification()
                        }

                        unlockFailedCount = 0
                    }
                } else {
                    NBForegroundNotification.cancelAdjustRssiNotification()
                    unlockFailedCount = 0
                }
                lastUnlockSuccess = success
            }
        }

    private fun shouldAlertAdjustRssi(device: NbBluetoothDevice): Boolean {
        // With no stored time (0), the difference is the full current epoch time, so the first
        // alert for a device is always allowed.
        return System.currentTimeMillis() - getNotifyRssiTime(device) > TimeUnit.HOURS.toMillis(6)
    }

    private fun getNotifyRssiTime(device: NbBluetoothDevice): Long {
        return getSP().get<Long>(generateAdjustRssiTimeKey(device), 0L)
    }

    private fun setNotifyRssiTime(device: NbBluetoothDevice, timeMillis: Long) {
        getSP().put(generateAdjustRssiTimeKey(device), timeMillis)
    }

    /**
     * Scoped by user and serial, so each vehicle of each account has its own six-hour window.
     */
    private fun generateAdjustRssiTimeKey(device: NbBluetoothDevice): String =
        "${accountProvider?.getUID()}_${device.sn}_KEY_LAST_NOTIFY_ADJUST_RSSI"

    /**
     * Writing 0 lets the next third failure show the notification at once.
     */
    fun resetNotifyRssiTime(device: NbBluetoothDevice) {
        getSP().put(generateAdjustRssiTimeKey(device), 0L)
    }

    /**
     * No effect until initBeacon has created both the bootstrap and the region.
     */
    fun startScanning() {
        if (regionBootstrap != null && currentBeaconRegion != null) {
            log("开始 beacon 扫描")
            regionBootstrap!!.addRegion(currentBeaconRegion)
        }
    }

    fun stopScanning(stopBeacon: Boolean) {
        // False means scanning pauses only because a connection exists, so keep-alive must
        // continue.
        if (!stopBeacon) {
            KeepAliveManager.getInstance().start(getApplicationContext())
        }
        log("结束 beacon 扫描")
        if (currentBeaconRegion != null && regionBootstrap != null) {
            regionBootstrap!!.removeRegion(currentBeaconRegion)
        }
    }

    /**
     * Gates both region entry and the non-beacon scan callback; when false, coming into range does
     * not reach the service.
     */
    var autoConnect = true
    override fun didEnterRegion(region: Region) {
        log("didEnterRegion: ${region.bluetoothAddress}")
        // A region without an address, or one for a MAC other than the stored target, is ignored.
        if (region.bluetoothAddress != null) {
            if (TextUtils.equals(region.bluetoothAddress, getRecentShowBeaconDeviceMac())) {
                if (autoConnect) {
                    mSensorService?.didEnterRegion()
                }
            }
        }
    }

    override fun didExitRegion(region: Region) {
        log("didExitRegion: ")
    }

    /**
     * State changes are not used; only region entry triggers an action.
     */
    override fun didDetermineStateForRegion(i: Int, region: Region) {}

    private fun log(msg: String) {
        NBlog.i(TAG, msg)
    }

    override fun getApplicationContext(): Context {
        return context!!
    }

    /**
     * Reports right away if the launch mode is already known, and also registers a listener that
     * reports again once the mode is confirmed.
     */
    internal fun trackLaunch() {
        AppManager.autoLaunch?.let {
            trackLaunch(it)
        }

        AppManager.addLaunchListener(object : AppManager.LaunchListener {
            override fun onLaunchModeConfirmed(autoLaunch: Boolean) {
                trackLaunch(autoLaunch)
            }
        })
    }

    internal fun trackLaunch(autoLaunch: Boolean) {
        // Auto-launched or background starts skip the splash first-frame report, since no user saw
        // a splash.
        if (autoLaunch || !AppManager.isForeground()) {
            SplashFrameManager.skipSplashReport() // 自启或处于后台不采集首帧时长
        }
        // runCatching swallows any failure while gathering fields or tracking, so analytics never
        // affects launch.
        runCatching {
            val params = mutableMapOf<String, Any>(
                "app_launch_type" to if (autoLaunch) 1 else 0
            )
            val sn = DeviceManager.recentShowDeviceSN
            val sp = getSP()
            val beaconOpenKey = getBeaconOpenKey(sn)
            // Device fields are added only after a device has reported its switch under the open
            // key; otherwise only app_launch_type is sent.
            if (sp.containsKey(beaconOpenKey)) {
                val hasBeaconOpen = sp.get(beaconOpenKey, false)
                val deviceType = getRecentShowBeaconDeviceType()
                val ecuVersion = MotorDevice.getEcuVersionFromCache(sn).orEmpty()
                val lastLiveTime = KeepAliveJobService.lastLiveTime
                val launchTime = AppManager.launchTime
                params += mapOf<String, Any?>(
                    "device_sn" to sn,
                    "device_type" to deviceType,
                    "beacon_open" to if (hasBeaconOpen) 1 else 0,
                    "auth" to if (BeaconUtil.checkPermission(context)) 1 else 0,
                    "board_ecu_version" to ecuVersion,
                    "die_duration" to if (lastLiveTime == null) 0L else (launchTime - lastLiveTime),
                    "live_duration" to KeepAliveJobService.liveDuration,
                    "foreground_duration" to KeepAliveJobService.foregroundDuration,
                    "background_duration" to KeepAliveJobService.backgroundDuration,
                ).mapValues { it.value.toString() }
            }
            AnalyticsClient.track("app_start", params)
            log("app_launch: params = $params")
        }
    }

    fun hasAutoLaunchPermission(): Boolean {
        NBlog.i("AirlockInspector", "hasAutoLaunchPermission: newOpen = $newOpen, autoLaunchChecked = $autoLaunchChecked")
        NBlog.i("AirlockInspector", "hasAutoLaunchPermission: autoLaunch = ${AppManager.autoLaunch}")
        // True if the feature was just enabled, if the check was already marked, or if the app
        // version differs from the stored previous version. Otherwise it falls back to
        // AppManager.autoLaunch, where null counts as false.
        return newOpen == true || autoLaunchChecked || (context?.let {
            if (SPManager.preVersion != AppUtils.getVersionCode(it).toInt()) true else null
        } ?: AppManager.autoLaunch) == true
    }

    /**
     * Set from outside; once true, hasAutoLaunchPermission returns true for the rest of the
     * process.
     */
    var autoLaunchChecked = false

    fun connectedDevice(): NbBluetoothDevice? {
        return mSensorService?.connectedDevice
    }

    /**
     * Runs only when the service holds a connected MotorDevice; any other device, or none, does
     * nothing.
     */
    fun jumpToAirlockDetail() {
        GlobalScope.launch {
            val device = connectedDevice()
            if (device is MotorDevice) {
                val airlockInspector = AirlockInspector(getApplicationContext())
                val cardData = airlockInspector.startCheck(device, false)
                cardData.handleCardClick()
            }
        }
    }
}
