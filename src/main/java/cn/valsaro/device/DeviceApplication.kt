package cn.valsaro.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.UnitManager
import cn.valsaro.commonlibs.base.ApplicationService
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.ACTION_MAP_SHARE
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.NBRouterManager
import cn.valsaro.commonlibs.route.NativeRouterParser
import cn.valsaro.commonlibs.route.PROVIDER_ACCOUNT_PATH
import cn.valsaro.commonlibs.route.PROVIDER_RN_PATH
import cn.valsaro.commonlibs.route.PROVIDER_TRACK
import cn.valsaro.commonlibs.route.PROVIDER_USER_PERMISSION_PATH
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.commonlibs.route.addCommonRouterParametersHandler
import cn.valsaro.device.analyse.BleConnectReporter
import cn.valsaro.device.base.MapShareProcessor
import cn.valsaro.device.db.CustomOpenHelper
import cn.valsaro.device.db.DaoMaster
import cn.valsaro.device.db.DaoSession
import cn.valsaro.device.dynamic.detail.AnimResourceManager
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigBackupClient
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.LinkConfig
import cn.valsaro.library.bluetooth.dynamic.config.ListOption
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.blesdk.BleSdkClient
import cn.valsaro.support.business.getLocationPermissionBean

import com.valsaro.logger.NBlog

import android.text.SpannableStringBuilder
import android.text.Spanned

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Private log tag, visible only inside this file.
 */
private const val TAG = "DeviceApplication"

/**
 * The request code of the location settings page when a caller gives none.
 */
private const val REQUEST_OPEN_GPS = 1

/**
 * 设备模块的入口：宿主在启动、同意协议、登录登出和进入主页时通知这里；模块里的页面跳转、蓝牙权限、
 * RN 页面、数据库和动态配置的回调也经由这里。
 */
object DeviceApplication : ApplicationService {

    /**
     * The application context, set by preInit or init, whichever runs first.
     */
    lateinit var context: Context
        private set

    /**
     * Background work of the module that outlives any page; a failed job does not cancel the
     * others.
     */
    val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Device configs are fetched from the encrypted endpoint; ConfigInterfaceImpl falls back to the
     * old one by itself when no public key can be had.
     */
    var newWayGetConfig = true

    /**
     * The host's fallback source of dynamic configs; it is handed on to DynamicConfigManager.
     */
    var dynamicBackupConfigClient: DynamicConfigBackupClient?
        get() = DynamicConfigManager.getInstance().config.backupClient
        set(value) {
            DynamicConfigManager.getInstance().config.backupClient = value
        }

    /**
     * 质检员（工厂组账号）：不显示车主文案，也不能连接已绑定的车辆
     */
    val isQualityInspector: Boolean
        get() = ProviderManager.getProvider<UserPermissionProvider>(PROVIDER_USER_PERMISSION_PATH)
            .isFactoryGroup(ProviderManager.getProvider<AccountProvider>(PROVIDER_ACCOUNT_PATH).getGroupId())

    /**
     * Opened on first use with the context preInit or init set.
     */
    val daoSession: DaoSession by lazy {
        DaoMaster(CustomOpenHelper(context, "device-db").writableDatabase).newSession()
    }

    /**
     * One instance, so adding it again on each main page only replaces the earlier entry.
     */
    private val trackListener = DeviceTrackListener()

    override fun preInit(context: Context) {
        this.context = context
    }

    /**
     * Routes, parsers and Bluetooth hooks are registered at once; the dynamic configs load in the
     * background.
     */
    override fun init(context: Context) {
        this.context = context
        for (page in DevicePage.values()) {
            NativeRouterParser.addPage(page)
        }
        NBRouterManager.addParser(DynamicRouterParser())
        NBRouterManager.addParser(DevicePushParser())
        addCommonRouterParametersHandler(DeviceCommonRouterParametersHandler())
        DeviceManager.init(context)
        NBBeaconManager.init(context)
        NbBluetoothClient.setDeviceParserInterceptor(DeviceParserInterceptor())
        NbBluetoothClient.encryption2PasswordProvider = BluetoothPwdProvider()
        NbBluetoothClient.addConnectionListener(BluetoothConnectionListener())
        BleSdkClient.setDeviceProvider(BleSdkProvider())
        UnitManager.addListener(UnitChangeListener())
        ioScope.launch {
            initBluetoothConfig()
        }
    }

    /**
     * Connection analytics start only once the user has agreed to the privacy terms.
     */
    override fun onAgreement() {
        BleConnectReporter.start(context)
    }

    fun enterMainPage() {
        ProviderManager.getProvider<TrackProvider>(PROVIDER_TRACK).addTrackViewListener(trackListener, true)
    }

    fun login() {
        ioScope.launch {
            updateLoginScanConfig()
        }
    }

    /**
     * The devices of the signed-out user are dropped and disconnected.
     */
    fun logout() {
        DeviceManager.reset()
    }

    fun setDeviceAnimEnable(enable: Boolean) {
        AnimResourceManager.animEnable = enable
    }

    /**
     * Only a shared map place is handled here; other intents are left to their pages.
     */
    fun handleIntent(intent: Intent?) {
        if (intent?.action == ACTION_MAP_SHARE) {
            MapShareProcessor.processShareIntent(intent)
        }
    }

    /**
     * A page the module registered handles its own path; any other path goes to the router as is.
     */
    fun navigate(path: String, extra: Bundle? = null): Any? {
        val ctx = AppManager.currentActivity() ?: context
        NBlog.i(TAG, "navigate: $path")
        val page = NativeRouterParser.pages[path]
        return page?.navigate(ctx, null, extra) ?: cn.valsaro.commonlibs.route.navigate(ctx, path, extra)
    }

    fun toRNPage(moduleName: String, params: Map<String, Any>? = null) {
        (ProviderManager.getProvider(PROVIDER_RN_PATH) as RNProvider).toRNPage(moduleName, params)
    }

    fun toAuthList() {
        toRNPage("NBAuthList")
    }

    /**
     * When the RN list can't load, the user still gets the list of own authorised devices.
     */
    fun handleAuthListFailed() {
        DeviceManager.toMyAuthList()
    }

    /**
     * Android 12 and later scan and connect with the nearby-devices permissions, earlier versions
     * with location.
     */
    private fun bluetoothPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    fun isGrantBluetoothPermission(context: Context): Boolean =
        NbPermission.isGrant(context, *bluetoothPermissions())

    /**
     * Asks for the Bluetooth permissions when missing. A refusal calls onRequestPermissionFailed.
     * Once granted, callback gets true; before Android 12 a scan also needs the location service,
     * so with it off the settings page opens for requestCode and callback gets false.
     */
    fun checkBluetoothPermission(
        activity: FragmentActivity,
        requestCode: Int = REQUEST_OPEN_GPS,
        onRequestPermissionFailed: () -> Unit = {},
        callback: (Boolean) -> Unit
    ) {
        val afterGranted = {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled(activity)) {
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
                callback(false)
            } else {
                callback(true)
            }
        }
        if (isGrantBluetoothPermission(activity)) {
            afterGranted()
            return
        }
        NbPermission.showNbPermissionDialog(
            activity,
            getLocationPermissionBean(
                bluetoothPermissions(),
                afterGranted,
                onRequestPermissionFailed,
                onRequestPermissionFailed
            )
        )
    }

    private fun isLocationEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    /**
     * Each link's text, as the config names it, becomes a span in the message that opens the
     * link's page; a text the message doesn't hold is skipped.
     */
    fun processLinks(message: String, links: List<LinkConfig>?, config: DynamicDeviceConfig): CharSequence {
        if (links.isNullOrEmpty()) return message
        val text = SpannableStringBuilder(message)
        for (link in links) {
            val linkText = DynamicConfigManager.getInstance().getString(config, link.text)
            if (linkText.isEmpty()) continue
            val start = message.indexOf(linkText)
            if (start < 0) continue
            text.setSpan(LinkClickableSpan(config, link), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return text
    }

    /**
     * An option's text with the unit of the user's unit system (the other system's unit when only
     * that one is set).
     */
    fun getOptionContent(config: DynamicDeviceConfig, option: ListOption): String {
        val manager = DynamicConfigManager.getInstance()
        val unitConfig = option.unitConfig
        val unitBean = if (UnitManager.getUnit() == cn.valsaro.commonlibs.app.Unit.INCH) {
            unitConfig?.imperial ?: unitConfig?.metric
        } else {
            unitConfig?.metric ?: unitConfig?.imperial
        }
        val unit = unitBean?.unit?.let { key -> manager.getString(config, key).takeIf { it.isNotEmpty() } ?: key } ?: ""
        return manager.getString(config, option.text) + unit
    }
}
