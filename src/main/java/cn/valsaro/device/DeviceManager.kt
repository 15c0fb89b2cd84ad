/*
 * Keeps the signed-in account's list of authorised devices and the device currently shown, and
 * switches between them. The list comes from several server sources that getAuthDeviceList fetches
 * and merge combines, or from a file cache. setAuthDeviceList installs it and copies each device's
 * fields into DeviceDataManager maps. enterDeviceDetail sets currentDeviceBean, stores its SN
 * under a per-account key, loads its dynamic config on IO, then tells DeviceListeners on the main
 * thread. init must run before anything else because the lateinit context, preferences, account
 * provider and db helper are used almost everywhere.
 */
package cn.valsaro.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.app.activeApiSwitch
import cn.valsaro.commonlibs.app.isAuthListCacheFromFile
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.base.ManifestMetaData
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbServerHeaders
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.rx.NoActionOnSubscriber
import cn.valsaro.commonlibs.util.UrlManager
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.fwupdate.downloadFwBin
import kotlinx.coroutines.runBlocking
import cn.valsaro.device.dynamic.getDeviceTag
import cn.valsaro.device.dynamic.globalData
import cn.valsaro.device.dynamic.isEbike
import cn.valsaro.device.dynamic.isMotor
import cn.valsaro.device.dynamic.isSupportAirlock
import cn.valsaro.device.dynamic.isSupportDirectConnect
import cn.valsaro.device.dynamic.viewHolder.scope
import cn.valsaro.device.fwupdate.FirmwareBundle
import cn.valsaro.device.fwupdate.NimbleFirmwareBean
import cn.valsaro.device.fwupdate.PartBean
import cn.valsaro.device.fwupdate.checkFirmwareUpdate as fwCheckFirmwareUpdate
import cn.valsaro.device.fwupdate.checkNimbleFirmwareUpdate
import cn.valsaro.device.fwupdate.setFirmware
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hidbr.isSupportHidBr
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.device.motor.network.MotorServerRegions
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.topguide.TopGuideConfigRepository
import cn.valsaro.lib.network.cache.CacheControlStrategy
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.map.NBMap
import cn.valsaro.library.nbbluetooth.DeviceModel
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.blesdk.BleKeyStatusManager
import cn.valsaro.library.nbbluetooth.component.BatteryManageComponent
import cn.valsaro.libwear.WearAbility
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.util.RomUtils
import cn.valsaro.tools.util.getTAG
import com.google.gson.Gson
import com.valsaro.libopluscarlink.OppoCarLinkManager
import com.valsaro.logger.NBlog
import io.reactivex.Observable
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.invoke
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A process-wide singleton. Its lateinit fields are assigned only in init, so any member that
 * reads them before init throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
object DeviceManager {

    private const val TAG = "DeviceManager"

    /**
     * generateLatestShowDeviceKey prefixes this suffix with the account UID, so each account
     * remembers its own last shown device.
     */
    private const val LATEST_SHOW_DEVICE_SN = "latest_show_device_sn"

    /**
     * getOppoFindCarSupported compares the integer manifest metadata values against these two
     * constants; the two key constants below are the metadata names it reads.
     */
    const val NOT_SUPPORTED = 0
    const val SUPPORTED = 1
    const val OPLUS_PANTACONNECT_SUPPORT = "com.oplus.pantaconnect.support"
    const val FIND_MY_PHONE_SUPPORT_THINGS = "findmyphone.support.things"

    internal lateinit var context: Context
    internal lateinit var mSP: ISharedPreferences
    internal lateinit var accountProvider: AccountProvider

    internal lateinit var dbHelper: DeviceDbHelper

    /**
     * A copy-on-write list, so listeners and background jobs can iterate a stable snapshot while
     * other code changes it. setAuthDeviceList clears and refills it in two separate steps, not as
     * one atomic swap.
     */
    internal val mAuthDeviceList = CopyOnWriteArrayList<DeviceBean>()

    /**
     * Stays null until the file-cache callback in init delivers a non-null list, and reset sets it
     * back to null.
     */
    private var mCacheDeviceList: CopyOnWriteArrayList<DeviceBean>? = null

    val sp get() = mSP
    val cacheDeviceList: List<DeviceBean>? get() = mCacheDeviceList
    val deviceList: List<DeviceBean> get() = mAuthDeviceList

    /**
     * The key is built per SN. A null SN still yields a key, because the string template writes
     * "null".
     */
    internal fun getFirstConnectSuccessKey(sn: String?): String {
        return "first_connect_success_$sn"
    }

    fun getFirstConnectSuccessTime(sn: String?): Long {
        val key = getFirstConnectSuccessKey(sn)
        // Returns 0 when no time has been stored for this SN.
        return mSP[key, 0L]
    }

    /**
     * The order matters: preferences, the account provider and dbHelper must be assigned before
     * the cache read and the listener below, which may use them.
     */
    fun init(context: Context) {
        this.context = context
        mSP = SPManager.getPreference("vehicle_device", false)
        accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
        dbHelper = DeviceDbHelper.getInstance()

        // The file cache is read asynchronously. getAuthDeviceListFromCache can run before this
        // callback fires; it then sees a null mCacheDeviceList and falls back to the server call
        // with forceCache.
        if (isAuthListCacheFromFile(context) || RomUtils.isOppoSeries()) {
            DeviceCacheManager.readDeviceList(context) { deviceList ->
                if (deviceList != null) {
                    mCacheDeviceList?.clear()
                    mCacheDeviceList = CopyOnWriteArrayList<DeviceBean>().apply {
                        addAll(deviceList)
                    }
                }
            }
        }

        NbBluetoothClient.addConnectionListener(DeviceInitConnectionListener())

        // Written only while the stored value is still 0, so later launches keep the time of the
        // first init.
        val firstInitTime = mSP.get("first_init_time", 0L)
        NBlog.i(TAG, "firstInitTime = $firstInitTime")
        if (firstInitTime == 0L) {
            mSP.put("first_init_time", System.currentTimeMillis())
        }
    }

    /**
     * Returns the file-cached list at once only when all three hold: the feature flag, a valid
     * cache and a loaded list. That list is also installed through setAuthDeviceList. Otherwise it
     * goes through merge with isCache = true, which never writes the file and turns a partial
     * success into an error.
     */
    fun getAuthDeviceListFromCache(): Observable<List<DeviceBean>> {
        val cacheDevices = mCacheDeviceList
        return if (isAuthListCacheFromFile(context) && DeviceCacheManager.isDeviceListCacheValid(context) && cacheDevices != null) {
            NBlog.d(TAG, "getAuthDeviceListFromCache: cache valid，mCacheDeviceList.size = ${cacheDevices.size}")
            setAuthDeviceList(cacheDevices)
            Observable.just(cacheDevices)
        } else {
            NBlog.d(TAG, "getAuthDeviceListFromCache: cache invalid")
            val cacheControlStrategy = CacheControlStrategy.forceCache()
            getAuthDeviceList(cacheControlStrategy, true)
        }
    }

    /**
     * With forceNetwork and isCache = false, merge writes the file cache when every source
     * succeeds and also refreshes the top-guide config.
     */
    fun getAuthDeviceList(): Observable<List<DeviceBean>> {
        val cacheControlStrategy = CacheControlStrategy.forceNetwork()
        return getAuthDeviceList(cacheControlStrategy, false)
    }

    /**
     * Fire-and-forget: the emitted list is discarded. The only effect is the side effect in
     * merge/setAuthDeviceList, plus the wear-side refresh.
     */
    fun refreshDeviceList() {
        getAuthDeviceList().subscribeOn(Schedulers.io())
            .subscribe(NoActionOnSubscriber.newInstance())
        WearAbility.instance.refreshDeviceList()
    }

    /**
     * Clearing currentDeviceBean first makes isCurrentDevice false, so the first device chosen
     * below is always entered. startWith subscribes to the cache source before the network one.
     * The observer therefore can get two picks, for example A from a cached [A, B] and then A or C
     * from a network [A, B, C]. An error anywhere resumes with one more network fetch, and
     * defaultBean stands in when no device is found.
     */
    fun showTargetDevice() {
        currentDeviceBean = null
        val defaultBean = DeviceBean()
        getAuthDeviceList()
            .startWith(getAuthDeviceListFromCache())
            .onErrorResumeNext(Function { getAuthDeviceList() })
            .subscribeOn(Schedulers.io())
            .map { deviceList ->
                findNeedShowDevice(deviceList) ?: defaultBean
            }
            .subscribe(TargetDeviceObserver(defaultBean))
    }

    /**
     * Picks the device whose SN equals the stored last-shown SN, else the first in the list. A
     * tracked device then overrides that pick unless its SN equals the stored SN. Example: stored
     * "B", list [A, B], tracking "C" gives C; tracking "B" keeps the list's B. An empty list
     * returns null, and tracking is ignored in that case.
     */
    private fun findNeedShowDevice(authDeviceList: List<DeviceBean>): DeviceBean? {
        NBlog.i(TAG, "查找要显示的设备")
        var needShowDevice: DeviceBean? = null
        if (authDeviceList.isNotEmpty()) {
            val localLatestSn = recentShowDeviceSN
            needShowDevice = authDeviceList.firstOrNull {
                localLatestSn == it.wnumber
            } ?: authDeviceList[0]

            getTrackingDevice()?.let {
                if (it.wnumber == localLatestSn) {
                    return@let
                }
                needShowDevice = it
            }
        }
        if (needShowDevice != null) {
            NBlog.i(TAG, "要显示的设备：$needShowDevice")
        }
        return needShowDevice
    }

    /**
     * Builds a bare DeviceBean from the local DB row, with only SN, names, MAC and type. Returns
     * null when there is no tracked SN or no row for it.
     */
    fun getTrackingDevice(): DeviceBean? {
        (ProviderManager.getProvider("/track/provider") as TrackProvider)
            .getTrackingDeviceSn()
            ?.let { sn ->
                dbHelper.queryBySN(sn)?.let { device ->
                    val vehicleBean = DeviceBean()
                    vehicleBean.wnumber = device.sn
                    vehicleBean.name = device.name
                    vehicleBean.vehicleName = device.name
                    vehicleBean.macAddress = device.macAddress
                    vehicleBean.vehicleType = device.deviceType
                    return vehicleBean
                }
            }
        return null
    }

    /**
     * Binds the device to the current UID before creating the bean, so the bean carries that
     * owner.
     */
    fun authDeviceSuccess(device: NbBluetoothDevice) {
        Log.d("DeviceTitle", "authDeviceSuccess: device = name = ${device.getName()}, device.device = ${device.getDevice()}")
        device.setBoundUid(accountProvider.getUID())
        NBlog.i(TAG, "authDeviceSuccess: device.getBoundUid = ${device.boundUid}")
        val deviceBean = device.createDeviceBean()
        // Server time is in milliseconds and stored as whole seconds, so 12_345_678 ms becomes
        // "12345".
        deviceBean.authDate = (AppRegister.getServerTime() / 1000).toString()
        NBlog.i(TAG, "authDeviceSuccess: deviceBean = $deviceBean")
        // Added only when no device with this SN is known. getDeviceBeanWithSn also checks
        // currentDeviceBean, not only the list.
        deviceBean.wnumber?.let { sn ->
            if (getDeviceBeanWithSn(sn) == null) {
                mAuthDeviceList.add(deviceBean)
            }
        }

        // Enters the new device at once, then refreshes from the network. The background job
        // writes the list as it stands when the job runs, which may already be the refreshed one.
        enterDeviceDetail(deviceBean)
        refreshDeviceList()
        context.scope().launch(Dispatchers.IO) {
            val deviceCacheManager = DeviceCacheManager
            val deviceDbManager = DeviceDbManager
            val dynamicConfigManager = DynamicConfigManager.getInstance()

            deviceCacheManager.writeDeviceList(context, mAuthDeviceList)
            deviceDbManager.cacheDeviceInfo()
            dynamicConfigManager.refreshConfig()
        }
    }

    /**
     * Unknown SNs are ignored. A known SN is entered and the main fragment is brought to the
     * front.
     */
    fun enterDeviceDetail(sn: String) {
        val deviceBean = getDeviceBeanWithSn(sn) ?: return
        enterDeviceDetail(deviceBean)
        DeviceMainFragment.bringToFront()
    }

    /**
     * A Bluetooth device without a bean gets a new one, which joins the auth list only when its
     * bound UID is the signed-in user. An existing bean only has a missing MAC filled in. The
     * firmware bundle, even null, is set before entering.
     */
    fun enterDeviceDetail(device: NbBluetoothDevice, firmwareBundle: FirmwareBundle? = null) {
        var deviceBean = device.deviceBean
        if (deviceBean == null) {
            deviceBean = device.createDeviceBean()
            // 保存设备信息
            if (accountProvider.getUID() == device.boundUid) {
                addAuthDevice(deviceBean)
            }
        } else if (deviceBean.macAddress.isNullOrEmpty()) {
            deviceBean.macAddress = device.mac
        }
        deviceBean.setFirmware(firmwareBundle)
        enterDeviceDetail(deviceBean)
    }

    /**
     * A null bean fully resets: it clears the lists, disconnects all devices and clears the HTTP
     * cache. Listeners and analytics then get null.
     */
    fun enterDeviceDetail(deviceBean: DeviceBean?) {
        if (deviceBean == null) {
            reset()
            notifyDeviceChanged(null)
            addBaseEventParams(null)
            return
        }
        // Entering the same SN with the same authUid again is a no-op, so repeated calls do not
        // reload config.
        if (isCurrentDevice(deviceBean)) {
            return
        }
        // currentDeviceBean is set synchronously, so lookups see the new device before its config
        // finishes loading on IO.
        currentDeviceBean = deviceBean
        // Each call starts an independent GlobalScope job, and nothing here cancels a job started
        // for an earlier device.
        GlobalScope.launch(Dispatchers.IO) { enterDeviceDetailTask(deviceBean) }
    }

    private suspend fun enterDeviceDetailTask(deviceBean: DeviceBean) {
        // Clears the HttpCacheClient before anything is loaded for the new device.
        HttpCacheClient.clear()
        val storageManager = DeviceStorageManager.getInstance()
        val dynamicConfigManager = DynamicConfigManager.getInstance()

        // Stores the SN under the account-specific key that recentShowDeviceSN and
        // findNeedShowDevice read back.
        mSP.put(generateLatestShowDeviceKey(), deviceBean.wnumber.orEmpty())
        // Motor and ebike devices wait 500 ms before storage init. Motor devices then wait 1000 ms
        // more between setting and refreshing config, so about 1.5 s passes before listeners hear
        // of the change.
        if (deviceBean.isMotor || deviceBean.isEbike) {
            delay(500)
        }
        storageManager.initCurrentDevice(deviceBean)

        if (deviceBean.isMotor) {
            dynamicConfigManager.setConfig(deviceBean.config)
            delay(1000)
            dynamicConfigManager.refreshConfig()
        } else {
            dynamicConfigManager.refreshDeviceConfig(deviceBean.config, deviceBean.wnumber)
        }
        // Listeners run on the main thread after the config is in place. URL resources and
        // analytics params follow on IO.
        withContext(Dispatchers.Main) { notifyDeviceChanged(deviceBean) }
        loadUrlResource(deviceBean)
        addBaseEventParams(deviceBean)
    }

    /**
     * A null device sends empty strings, so the base analytics params are overwritten instead of
     * keeping the old device's values.
     */
    internal fun addBaseEventParams(device: DeviceBean?) {
        val params = mapOf(
            "vehicle_sn" to (device?.wnumber ?: ""),
            "vehicle_type" to (device?.vehicleType ?: "")
        )
        AnalyticsClient.addBaseEventParams(params)
    }

    /**
     * Does nothing without a config. Otherwise a plain thread blocks on loadResource for "link"
     * and hands the result to UrlManager.
     */
    internal fun loadUrlResource(deviceBean: DeviceBean?) {
        if (deviceBean == null) {
            return
        }
        deviceBean.config?.let { config ->
            thread {
                UrlManager.setExtraUrlMap(
                    runBlocking { DynamicConfigManager.getInstance().loadResource(config, "link") }
                )
            }
        }
    }

    /**
     * Only records the last-shown SN, and only for motor or ebike devices. currentDeviceBean is
     * not changed.
     */
    fun enterWidgetDeviceDetail(deviceBean: DeviceBean?) {
        if (deviceBean == null) {
            return
        }
        if (deviceBean.isMotor || deviceBean.isEbike) {
            mSP.put(generateLatestShowDeviceKey(), deviceBean.wnumber.orEmpty())
        }
    }

    /**
     * Clears the current device, both lists and cloud state. Bluetooth is disconnected unless
     * disconnectDevice's beacon rule keeps it.
     */
    fun reset(keepBeaconDeviceConnect: Boolean = false) {
        currentDeviceBean = null
        mAuthDeviceList.clear()
        mCacheDeviceList = null
        disconnectDevice(keepBeaconDeviceConnect)
        HttpCacheClient.clear()
        CloudDeviceManager.reset()
    }

    /**
     * The connection is kept only when keepBeaconDeviceConnect is true and a beacon device is
     * connected. Every other case disconnects all devices.
     */
    fun disconnectDevice(keepBeaconDeviceConnect: Boolean = false) {
        if (NBBeaconManager.connectedDevice() == null || !keepBeaconDeviceConnect) {
            NbBluetoothClient.disconnectAllDevices()
        }
    }

    /**
     * Deduplicates by SN; when a device with this SN already exists, the new bean is dropped.
     */
    private fun addAuthDevice(device: DeviceBean) {
        mAuthDeviceList.firstOrNull {
            device.wnumber == it.wnumber
        } ?: let {
            mAuthDeviceList.add(device)
        }
    }

    /**
     * Copies only the two image URLs onto the list entry with the same SN. currentDeviceBean is
     * untouched unless it is that same object.
     */
    fun updateCurrentDeviceImg(device: DeviceBean) {
        mAuthDeviceList.firstOrNull {
            device.wnumber == it.wnumber
        }?.let {
            it.imgUrlVehicleIndex = device.imgUrlVehicleIndex
            it.imgUrlDarkVehicleIndex = device.imgUrlDarkVehicleIndex
        }
    }

    fun addShareDevice(shareDevice: DeviceBean) {
        addAuthDevice(shareDevice)
    }

    /**
     * The setter updates the server business-type header before storing the value. JvmName is
     * needed because the getter and getCurrentDeviceBean would otherwise have the same JVM
     * signature.
     */
    var currentDeviceBean: DeviceBean? = null
        @JvmName("currentDeviceBean") get
        private set(value) {
            Log.d(TAG, "currentDeviceBean set: $value")
            NbServerHeaders.updateBusinessType(value)
            field = value
        }

    fun getCurrentDeviceBean(): DeviceBean? = currentDeviceBean

    /**
     * Needs both SN and authUid to match. A null current device or null SN gives false. Kotlin's
     * nullable equals treats two null authUids as equal.
     */
    fun isCurrentDevice(device: DeviceBean): Boolean {
        return currentDeviceBean?.wnumber?.let { sn ->
            sn == device.wnumber && currentDeviceBean?.authUid
                .equals(device.authUid)
        }
            ?: false
    }

    /**
     * True if the SN is in the auth list, or the bean's authUid is the signed-in UID.
     */
    fun isCurrentUserDevice(device: DeviceBean): Boolean {
        val findDevice = mAuthDeviceList.firstOrNull { device.wnumber == it.wnumber }
        return findDevice != null || device.authUid
            .equals(accountProvider.getUID())
    }

    /**
     * Three results: with an SN, it answers by list membership; without one it compares boundUid;
     * and it is null when both SN and boundUid are null.
     */
    fun isCurrentUserDevice(device: NbBluetoothDevice): Boolean? {
        return device.sn?.let { sn ->
            // 当这个蓝牙设备的sn在我的设备列表中，就认为是当前用户的设备
            mAuthDeviceList.firstOrNull { sn == it.wnumber } != null
        } ?: run {
            // 这里兼容已经绑定但是未添加到设备列表的情况，这种情况的前提是绑定成功，有boundUid
            // 如果这个蓝牙设备绑定者是当前用户，就认为是当前用户的设备
            device.boundUid?.equals(accountProvider.getUID())
        }
    }

    fun isCurrentOwnerDevice(device: DeviceBean): Boolean {
        return device.authUid.equals(accountProvider.getUID())
    }

    fun isCurrentOwnerDevice(device: NbBluetoothDevice): Boolean? {
        return device.boundUid?.equals(accountProvider.getUID())
    }

    /**
     * Returns the currentDeviceBean instance when SNs match, which can be a different object from
     * the list entry after setAuthDeviceList has refilled the list.
     */
    fun getDeviceBean(device: NbBluetoothDevice): DeviceBean? {
        return if (currentDeviceBean?.wnumber == device.sn) {
            currentDeviceBean
        } else {
            mAuthDeviceList.firstOrNull { it.wnumber == device.sn }
        }
    }

    // 通过sn或者蓝牙名获取设备
    fun getDeviceBeanByNameOrSN(device: NbBluetoothDevice): DeviceBean? {
        // When the device reports no SN, its Bluetooth name is compared against wnumber instead.
        return mAuthDeviceList.firstOrNull {
            val sn = device.sn
            if (sn.isNullOrEmpty()) {
                device.name == it.wnumber
            } else {
                it.wnumber == sn
            }
        }
    }

    /**
     * Searches only the auth list by MAC. currentDeviceBean is not checked.
     */
    fun getDeviceBean(mac: String): DeviceBean? {
        return mAuthDeviceList.firstOrNull {
            it.macAddress == mac
        }
    }

    fun getDeviceBeanWithSn(sn: String): DeviceBean? {
        return if (currentDeviceBean?.wnumber == sn) {
            currentDeviceBean
        } else {
            mAuthDeviceList.firstOrNull { it.wnumber == sn }
        }
    }

    /**
     * Only the single device the client reports as connected is checked. Any other SN gives null.
     */
    fun getBtDevice(sn: String): NbBluetoothDevice? {
        NbBluetoothClient.getConnectedDevice()?.let {
            if (it.sn == sn) {
                return@getBtDevice it
            }
        }
        return null
    }

    /**
     * Clearing rnAuthDevice also resets its server header. The global data is then refreshed, and
     * listeners are called in the order they were added.
     */
    internal fun notifyDeviceChanged(deviceBean: DeviceBean?) {
        rnAuthDevice = null
        updateDynamicGlobalData(deviceBean)
        for (listener in deviceListeners) {
            listener.onDeviceChanged(deviceBean)
        }
    }

    /**
     * Writes into the data map of this device's tag; a null bean writes nothing. $language is 1
     * only for "zh" and $is_metric is 1 only for METRIC. A location observer is registered with
     * observeForever on the UI thread and writes $lat/$lng into this map whenever a non-null
     * location arrives.
     */
    private fun updateDynamicGlobalData(deviceBean: DeviceBean?) {
        deviceBean?.let {
            val map = DeviceDataManager.getDataMap(getDeviceTag(it))
            getGlobalData(it)?.let { globalMap -> map += globalMap }
            map["\$language"] = if (LanguageManager.getInstance().currentLanguageString == "zh") 1 else 0
            map["\$uid"] = accountProvider.getUID()
            map["\$is_android"] = true
            map["\$is_ios"] = false
            map["\$os_type"] = "and"
            map["\$is_ore"] = accountProvider.getRegion() == "ore"
            map["\$is_metric"] = if (UnitManager.getUnit() == cn.valsaro.commonlibs.app.Unit.METRIC) 1 else 0
            map["\$region"] = accountProvider.getRegion()
            it.macAddress?.let { mac ->
                map["\$vehicle_mac"] = mac
            }
            map["\$notify_granted"] = MediaCastChecker.getInstance().hasPermission()
            map["\$is_oppo_find_car_supported"] = getOppoFindCarSupported()
            AppManager.currentActivity()?.runOnUiThread {
                NBMap.location.observeForever {
                    Log.d(getTAG(map), "Location: getLatLng = $it")
                    if (it != null) {
                        map["\$lat"] = it.first
                        map["\$lng"] = it.second
                    }
                }
            }
        }
    }

    /**
     * Both metadata values must equal SUPPORTED (1). Any exception, such as missing metadata, logs
     * and returns false.
     */
    private fun getOppoFindCarSupported(): Boolean {
        try {
            val oplusSupport = ManifestMetaData.get(context, "com.heytap.accessory")
                .getInt(OPLUS_PANTACONNECT_SUPPORT, NOT_SUPPORTED)
            val findMyPhoneSupport = ManifestMetaData.get(context, "com.coloros.findmyphone")
                .getInt(FIND_MY_PHONE_SUPPORT_THINGS, NOT_SUPPORTED)
            // 两个条件都要满足
            val result = oplusSupport == SUPPORTED && findMyPhoneSupport == SUPPORTED
            NBlog.i(TAG, "OPPO寻车功能检查：oplusSupport=$oplusSupport, findMyPhoneSupport=$findMyPhoneSupport, 结果=$result")
            return result
        } catch (e: Exception) {
            NBlog.e(TAG, "获取OPPO寻车功能状态失败", e)
            return false
        }
    }

    /**
     * Null values are dropped and $is_admin defaults to false without a model. A share device is
     * never the owner. $is_service_available counts 0 surplus time as available.
     */
    private fun getGlobalData(deviceBean: DeviceBean?): HashMap<String, Any>? {
        var globalData: HashMap<String, Any>? = null
        deviceBean?.let {
            globalData = HashMap<String, Any>().apply {
                // The data maps take no null values.
                it.globalData().forEach { (key, value) -> value?.let { v -> put(key, v) } }
                this["\$is_admin"] = it.model?.let { model ->
                    isDeviceAdmin(model, it.wnumber)
                } ?: false
                val tag = getTAG(this)
                NBlog.i(tag, "getGlobalData: accountProvider.getUID() = ${accountProvider.getUID()}")
                if (it.isShareDevice) {
                    this["\$is_owner"] = false
                } else {
                    this["\$is_owner"] = it.authUid.equals(accountProvider.getUID())
                }
                this["\$is_service_available"] = (it.serviceSurplusTime >= 0)
                // A side effect: this writes Bluetooth keys into the current device's data map,
                // not into the map returned here.
                updateBluetoothDataInternal()
            }
        }
        return globalData
    }

    /**
     * Acts only when the current device has a connected Bluetooth device. Without a battery
     * component the count is 1. The password keys are written only for devices where isEncryption2
     * is false; otherwise earlier values are left in place.
     */
    internal fun updateBluetoothDataInternal() {
        currentDeviceBean?.let { currentDeviceBean ->
            currentDeviceBean.connectedDevice?.let { device ->
                val dataMap = DeviceDataManager.getDataMap(getDeviceTag(currentDeviceBean))
                val batteryCount =
                    (device.getComponent("component_bat") as BatteryManageComponent?)?.batteryCount ?: 1
                dataMap["\$bt_bat_in_count"] = batteryCount
                if (!device.isEncryption2()) {
                    dataMap["\$is_pwd_auth"] = true
                    dataMap["\$is_set_blepwd"] = device.getHasPassword()
                }
            }
        }
    }

    fun updateBluetoothData() {
        updateBluetoothDataInternal()
    }

    /**
     * defer rebuilds the source calls on each subscription, so each retry or resubscribe hits the
     * APIs again. isDomestic picks inland or overseas regions for sd, mebike and ebike.
     */
    private fun getAuthDeviceList(
        cacheControlStrategy: String,
        isCache: Boolean
    ): Observable<List<DeviceBean>> {
        return Observable.defer {
            val v5 = DeviceApiSource.getAuthDevices(cacheControlStrategy)
                .flatMap(MyFunc1("v5 list $cacheControlStrategy"))
            val sd: Observable<List<DeviceBean>>
            val mebike: Observable<List<DeviceBean>>
            val ebike: Observable<List<DeviceBean>>
            if (NBAppConfig.isDomestic) {
                sd = MotorServerRegions.InlandMotor.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("sd list $cacheControlStrategy"))

                mebike = MotorServerRegions.InlandMebike.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("mebike list $cacheControlStrategy"))

                ebike = MotorServerRegions.InlandEbike.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("ebike list $cacheControlStrategy"))
            } else {
                sd = MotorServerRegions.OverseasMotor.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("sd list $cacheControlStrategy"))
                mebike = MotorServerRegions.OverseasMebike.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("mebike list $cacheControlStrategy"))
                ebike = MotorServerRegions.OverseasEbike.getMotorApiSource()
                    .getAuthDevices(cacheControlStrategy)
                    .flatMap(MyFunc1("ebike list $cacheControlStrategy"))
            }
            // With activeApiSwitch only two sources (v5, ebike) are merged, otherwise four, and
            // merge compares its success count against that number.
            if (activeApiSwitch) {
                merge(listOf(v5, ebike), isCache, cacheControlStrategy)
            } else {
                merge(listOf(v5, sd, mebike, ebike), isCache, cacheControlStrategy)
            }
        }
    }

    private fun merge(
        observables: List<Observable<List<DeviceBean>>>,
        isCache: Boolean,
        cacheControlStrategy: String
    ): Observable<List<DeviceBean>> {
        // mergeDelayError lets every source finish before errors surface. successList and
        // deviceBeans go to DeviceMergeObserver, and the outcome is decided only after
        // termination.
        return Observable.create<List<DeviceBean>>({ emitter ->
            val deviceBeans = ArrayList<DeviceBean>()
            val successList = ArrayList<List<DeviceBean>?>()
            Observable.mergeDelayError(observables)
                .doAfterTerminate {
                    val successCount = successList.size
                    NBlog.i(TAG, "merge 完成，成功数量：$successCount")
                    // All succeed: install, emit and, in network mode, write the file. Some
                    // succeed in network mode: the merged list replaces the current one only if it
                    // is empty, and the current list is emitted. Example: 3 of 4 succeed while 5
                    // devices are loaded, so those 5 are kept. No success, or any failure in cache
                    // mode: error.
                    if (successCount == observables.size) {
                        setAuthDeviceList(deviceBeans)
                        emitter.onNext(deviceBeans)
                        if (!isCache) {
                            DeviceCacheManager.writeDeviceList(context, deviceBeans)
                        }
                    } else if (successCount != 0 && !isCache) {
                        if (mAuthDeviceList.isEmpty()) {
                            setAuthDeviceList(deviceBeans)
                            if (!isCache) {
                                DeviceCacheManager.writeDeviceList(context, deviceBeans)
                            }
                        }
                        emitter.onNext(mAuthDeviceList)
                    } else {
                        // A bare Throwable is emitted, so the individual source errors do not
                        // reach subscribers.
                        emitter.tryOnError(Throwable())
                    }
                    // The top-guide refresh runs for every network-mode outcome, failure included,
                    // using the merged beans. onComplete after an error is ignored by the emitter.
                    if (cacheControlStrategy == CacheControlStrategy.forceNetwork()) {
                        Log.d("TopGuideConfigRepository", "refreshCacheEntranceConfig")
                        TopGuideConfigRepository.refreshCacheEntranceConfig(
                            accountProvider.getUID(),
                            deviceBeans
                        )
                    }
                    emitter.onComplete()
                }
                .subscribe(DeviceMergeObserver(successList, deviceBeans))
        })
    }

    /**
     * Matches a ServerException with this code either directly or among a CompositeException's
     * direct children, which mergeDelayError produces when several sources fail. Returns null
     * otherwise.
     */
    internal fun extractServerException(e: Throwable, code: String): ServerException? {
        if (e is ServerException && e.code == code) {
            return e
        }
        if (e is CompositeException) {
            return e.exceptions.firstOrNull { throwable ->
                throwable is ServerException && throwable.code == code
            } as? ServerException
        }
        return null
    }

    /**
     * Replaces the whole list, then copies each device's serialised fields into DeviceDataManager.
     */
    private fun setAuthDeviceList(deviceList: List<DeviceBean>) {
        mAuthDeviceList.clear()
        mAuthDeviceList.addAll(deviceList)

        val motorModel = "MOTOR".lowercase()
        var hasBeacon = false
        for (device in mAuthDeviceList) {
            // For the current SN, unless its config model is "motor", names set on
            // currentDeviceBean are carried onto the fresh server entry, and the RN layer is told
            // on the main thread.
            if (currentDeviceBean?.wnumber == device.wnumber) {
                if (device.config?.model != motorModel) {
                    if (!currentDeviceBean?.name.isNullOrEmpty()) {
                        device.name = currentDeviceBean?.name
                    }
                    if (!currentDeviceBean?.deviceName.isNullOrEmpty()) {
                        device.deviceName = currentDeviceBean?.deviceName
                    }
                    device.deviceOrBleName?.let { deviceName ->
                        GlobalScope.launch {
                            Dispatchers.Main.immediate {
                                (ProviderManager.getProvider("/react/provider") as? RNProvider)
                                    ?.updateCurrentDevice(deviceName)
                            }
                        }
                    }
                }
            }
            // The beacon flag turns true once any airlock-capable device has a non-empty password
            // in the local DB, and it is passed to NBBeaconManager after the loop.
            if (!hasBeacon && device.isSupportAirlock) {
                dbHelper.queryBySN(device.wnumber)?.let { dbDevice ->
                    if (!TextUtils.isEmpty(dbDevice.password)) {
                        hasBeacon = true
                    }
                }
            }
            // Gson omits null fields by default, so only set fields become keys. A failure for one
            // device is printed and the loop goes on with the next.
            try {
                val gson = Gson()
                val jsonObject = JSONObject(gson.toJson(device))
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    jsonObject.opt(key)?.let {
                        DeviceDataManager.putValue(getDeviceTag(device), key, it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        NBBeaconManager.setHasBeaconDevice(hasBeacon)
    }

    /**
     * A SUCCESS code with null data gives an empty list rather than an error. Any other code
     * becomes a ServerException carrying the response code and desc, which extractServerException
     * can match later.
     */
    private class MyFunc1(private val mTag: String) :
        Function<CommonServerResponse<List<DeviceBean>>, Observable<List<DeviceBean>>> {
        override fun apply(listCommonServerResponse: CommonServerResponse<List<DeviceBean>>): Observable<List<DeviceBean>> {
            NBlog.i(
                getTAG(this),
                "MyFunc1 call: %s. response code = %s",
                mTag, listCommonServerResponse.code
            )
            return if (NbResponseCode.SUCCESS == listCommonServerResponse.code) {
                listCommonServerResponse.getData()?.let { deviceList ->
                    val builder = StringBuilder()
                    for (device in deviceList) {
                        builder.append(device.toString()).append(" ; ")
                    }
                    NBlog.i(
                        getTAG(this),
                        "MyFunc1 call: %s. list = %s",
                        mTag, builder
                    )
                    Observable.just(deviceList)
                } ?: Observable
                    .just(emptyList())
            } else {
                Observable.error(
                    ServerException(
                        listCommonServerResponse.code,
                        listCommonServerResponse.desc
                    )
                )
            }
        }
    }

    /**
     * Returns "" when no SN has been stored for the current account.
     */
    val recentShowDeviceSN get() = mSP[generateLatestShowDeviceKey(), ""]

    /**
     * The current device wins if its tag matches. Otherwise the first list entry with that tag is
     * returned, or null.
     */
    fun findDeviceByTag(tag: String): DeviceBean? = currentDeviceBean?.let {
        if (getDeviceTag(it) == tag) {
            currentDeviceBean
        } else {
            null
        }
    } ?: run {
        mAuthDeviceList.firstOrNull {
            tag == getDeviceTag(it)
        }
    }

    internal fun generateLatestShowDeviceKey(): String {
        return "${accountProvider.getUID()}_$LATEST_SHOW_DEVICE_SN"
    }

    /**
     * addIfAbsent stops one listener from being notified twice.
     */
    internal val deviceListeners: CopyOnWriteArrayList<DeviceListener> = CopyOnWriteArrayList()
    fun addDeviceListener(listener: DeviceListener) {
        deviceListeners.addIfAbsent(listener)
    }

    fun removeDeviceListener(listener: DeviceListener) {
        deviceListeners.remove(listener)
    }

    interface DeviceListener {
        fun onDeviceChanged(deviceBean: DeviceBean?)
        fun onLoadDeviceError(error: Throwable)
    }

    /**
     * The setter updates the virtual business-type header. notifyDeviceChanged sets this back to
     * null on every device change.
     */
    var rnAuthDevice: NbBluetoothDevice? = null
        set(value) {
            Log.d(TAG, "rnAuthDevice set: $value")
            NbServerHeaders.updateVirtualBusinessType(value)
            field = value
        }

    /**
     * connect reads this set: for HID BR capable MACs listed here, it scans before connecting when
     * the caller gives no scan flag.
     */
    internal val connectFailedMac = HashSet<String>()

    fun isCurrentDeviceConnect(): Boolean {
        return currentDeviceBean?.connectedDevice != null
    }

    /**
     * Updates connected and name on currentDeviceBean in place. A Gson round trip then makes a
     * copy whose vehicleName is replaced by the localised name when that name is non-empty. With
     * no current device, "" is sent.
     */
    fun toMyAuthList() {
        deviceList
        val gson = Gson()
        val isChinese = LanguageManager.getInstance().isCurrentChinese

        currentDeviceBean?.connected = currentDeviceBean?.connectedDevice != null
        currentDeviceBean?.name = currentDeviceBean?.deviceOrBleName

        val currentJson = currentDeviceBean?.let {
            val deviceBean = gson.fromJson(gson.toJson(it), DeviceBean::class.java)
            deviceBean.imgUrl = deviceBean.imgUrl
            deviceBean.imgUrlDark = deviceBean.imgUrlDark
            val name = if (isChinese) deviceBean.vehicleNameZh else deviceBean.vehicleNameEn
            if (!name.isNullOrEmpty()) {
                deviceBean.vehicleName = name
            }
            gson.toJson(deviceBean).toString()
        } ?: ""
        (ProviderManager.getProvider("/react/provider") as RNProvider)
            .toMyAuthList(
                "",
                currentJson
            )
    }

    /**
     * True for the after-sale group regardless of device; otherwise the model decides from the
     * group id and SN.
     */
    fun isDeviceAdmin(models: DeviceModel, sn: String?): Boolean {
        val groupId = accountProvider.getGroupId()
        return (ProviderManager.getProvider("/account/provider/user/permission") as UserPermissionProvider).isAfterSaleGroup(
            groupId
        )
                || models.isAdmin(groupId, sn)
    }

    /**
     * Passes the context stored by init, so init must have run.
     */
    suspend fun checkFirmwareUpdate(
        sn: String,
        type: Int,
        downloadBin: Boolean,
        checkEngine: Boolean = true,
        forceCheck: Boolean = false,
        kitMode: Int? = 0,
        channel: String? = null,
        callBack: (FirmwareBundle?, Throwable?) -> Unit
    ) {
        fwCheckFirmwareUpdate(
            context, sn, type,
            downloadBin, checkEngine, forceCheck,
            kitMode, channel, callBack
        )
    }

    /**
     * Every result goes to the callback and to all registered observers, and the last non-null
     * bean is kept for late observers. An exception thrown by the check reaches only the callback,
     * not the observers.
     */
    suspend fun checkNimbleFirmwareOsUpdate(
        params: Map<String, Any?>,
        callBack: ((NimbleFirmwareBean?, Throwable?, String?) -> Unit)?
    ) {
        try {
            checkNimbleFirmwareUpdate(params) { bean, throwable, error ->
                callBack?.invoke(bean, throwable, error)
                nimbleFwUpdateObservers.forEach { observer ->
                    observer.invoke(bean, throwable)
                }
                if (bean != null) {
                    lastNimbleFwResult = bean
                }
            }
        } catch (e: Exception) {
            callBack?.invoke(null, e, null)
        }
    }

    private val nimbleFwUpdateObservers =
        ArrayList<(NimbleFirmwareBean?, Throwable?) -> Unit>()
    private var lastNimbleFwResult: NimbleFirmwareBean? = null

    /**
     * A newly registered observer is called at once with the last non-null result, if there is
     * one.
     */
    fun registerNimbleFwUpdateListener(observer: (NimbleFirmwareBean?, Throwable?) -> Unit) {
        nimbleFwUpdateObservers.add(observer)
        lastNimbleFwResult?.let {
            observer.invoke(it, null)
        }
    }

    fun unregisterNimbleFwUpdateListener(observer: (NimbleFirmwareBean?, Throwable?) -> Unit) {
        nimbleFwUpdateObservers.remove(observer)
    }

    fun clearNimbleFwResult() {
        lastNimbleFwResult = null
    }

    /**
     * Runs on IO. A null download result becomes an empty list.
     */
    suspend fun downloadNimbleFwBin(partBean: List<PartBean>): List<PartBean> {
        return withContext(Dispatchers.IO) {
            downloadFwBin(context, partBean) ?: emptyList()
        }
    }

    /**
     * Unknown SNs are ignored. The device leaves the list before the next device is chosen, so
     * that choice comes from the remaining devices. If none remain, enterDeviceDetail(null) resets
     * everything, which also disconnects all devices.
     */
    fun removeDevice(sn: String) {
        val device = mAuthDeviceList.firstOrNull { it.wnumber == sn } ?: return
        mAuthDeviceList.remove(device)
        NBBeaconManager.removeBeaconDeviceIfNeeded(device)
        OppoCarLinkManager.instance.unBindBluetoothKey(sn)
        OppoCarLinkManager.instance.accountUnbind()
        dbHelper.delete(device.macAddress)
        // 如果设备是蓝牙设备且已连接，则先断开蓝牙设备
        device.connectedDevice?.let {
            NbBluetoothClient.disconnect(it)
        }
        enterDeviceDetail(findNeedShowDevice(mAuthDeviceList))
        BleKeyStatusManager.getInstance().clearKeyInfo(sn)
        // The SDK's saved entry is removed only when the device has a non-empty MAC, and the list
        // is then refreshed from the network.
        device.macAddress.takeIf { it.isNullOrEmpty().not() }?.let {
            NbBluetoothClient.removeSdkSavedDevice(it)
        }
        refreshDeviceList()
    }

    /**
     * Sets the name on the current device and on its list entry. The DB update keyed by
     * deviceOrBleName runs on IO before the RN layer is told on the main thread.
     */
    fun updateBleNameOnConnected(name: String) {
        currentDeviceBean?.let { dev ->
            dev.name = name
            mAuthDeviceList.firstOrNull { it.wnumber == dev.wnumber }?.name = name
            dev.deviceOrBleName?.let { ble ->
                GlobalScope.launch {
                    Dispatchers.Main.immediate {
                        withContext(Dispatchers.IO) {
                            dbHelper.updateBleName(
                                ble,
                                System.currentTimeMillis()
                            )
                        }
                        (ProviderManager.getProvider("/react/provider") as? RNProvider)
                            ?.updateCurrentDevice(ble)
                    }
                }
            }
        }
    }

    /**
     * Sets name, deviceName and needScanConnect on both the current bean and its list entry, which
     * may be separate objects. The RN layer always gets the new name.
     */
    fun updateDeviceName(name: String) {
        currentDeviceBean?.let { curDev ->
            curDev.apply {
                this.name = name
                deviceName = name
                needScanConnect = true
            }
            mAuthDeviceList.firstOrNull { it.wnumber == curDev.wnumber }?.let { authDev ->
                authDev.apply {
                    this.name = name
                    deviceName = name
                    needScanConnect = true
                }
            }

            GlobalScope.launch {
                Dispatchers.Main.immediate {
                    (ProviderManager.getProvider("/react/provider") as? RNProvider)
                        ?.updateCurrentDevice(name)
                }
            }
        }
    }

    /**
     * Changes only deviceName. The RN layer gets deviceOrBleName, and nothing is sent when that is
     * null.
     */
    fun updateDeviceNameNew(name: String) {
        currentDeviceBean?.let { curDev ->
            curDev.apply {
                deviceName = name
            }
            mAuthDeviceList.firstOrNull { it.wnumber == curDev.wnumber }?.let { authDev ->
                authDev.apply {
                    deviceName = name
                }
            }
            curDev.deviceOrBleName?.let { deviceOrBleName ->
                GlobalScope.launch {
                    Dispatchers.Main.immediate {
                        (ProviderManager.getProvider("/react/provider") as? RNProvider)
                            ?.updateCurrentDevice(deviceOrBleName)
                    }
                }
            }
        }
    }

    /**
     * Any connect attempt and all connections are dropped first, even when the call then returns
     * early.
     */
    fun connect(
        type: Int,
        macAddress: String?,
        scan: Boolean?,
        initiative: Boolean,
        timeout: Int? = null
    ) {
        NbBluetoothClient.cancelConnect()
        NbBluetoothClient.disconnectAllDevices()
        NBlog.i(TAG, "connect: macAddress = $macAddress")
        val context = AppManager.currentActivity() ?: DeviceManager.context
        // A null or malformed MAC shows the scan alert only for user-initiated calls. Missing
        // Bluetooth permission returns silently.
        if (macAddress == null || !BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            if (initiative) {
                showNeedScanDeviceAlert(context)
            }
            return
        }
        if (!DeviceApplication.isGrantBluetoothPermission(context)) {
            return
        }
        // For direct-connect configs, a MAC that needs scanning shows a dialog (user-initiated
        // only) instead of connecting. Otherwise needScan is the given flag, or, when null, true
        // only for HID BR MACs in connectFailedMac. Non-direct configs default to scanning.
        if (DynamicConfigManager.getInstance().getDeviceConfigWithServerId(type).let { isSupportDirectConnect(it) }) {
            if (needScanDevice(macAddress)) {
                if (initiative) {
                    showCannotConnectDialog(context)
                }
            } else {
                val needScan =
                    (scan ?: (isSupportHidBr(macAddress) && connectFailedMac.contains(macAddress)))
                NbBluetoothClient.connect(type, macAddress, needScan, initiative, timeout)
            }
        } else {
            NbBluetoothClient.connect(type, macAddress, scan ?: true, initiative, timeout)
        }
    }

    /**
     * The scan listener is added before the scan starts, so no result arrives without it. Beacon
     * auto-connect is turned off and all devices are disconnected first.
     */
    fun scanAndConnectDevice(
        context: Context,
        sn: String,
        lifecycleScope: CoroutineScope,
        timeout: Int? = null
    ) {
        NbBluetoothClient.addDeviceScanListener(
            ScanAndConnectBluetoothListener(
                sn,
                context,
                lifecycleScope,
                timeout
            )
        )
        NbBluetoothClient.disconnectAllDevices()
        NBBeaconManager.autoConnect = false
        NbBluetoothClient.startScan()
    }

    /**
     * Only updates the current device's data map. Nothing happens when no device is current.
     */
    fun updateDynamicGlobalUnit(unit: cn.valsaro.commonlibs.app.Unit) {
        currentDeviceBean?.let {
            val map = DeviceDataManager.getDataMap(getDeviceTag(it))
            map["\$is_metric"] = if (unit == cn.valsaro.commonlibs.app.Unit.METRIC) 1 else 0
        }
    }
}
