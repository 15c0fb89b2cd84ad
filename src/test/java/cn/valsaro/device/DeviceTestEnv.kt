package cn.valsaro.device

import android.Manifest
import android.app.Application
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.device.dynamic.ConfigPackageFixture
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import com.valsaro.blelibrary.ShadowRustBridge
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbHttpClient
import cn.valsaro.commonlibs.nbnet.NbHttpHostItem
import cn.valsaro.commonlibs.nbnet.NbHttpHostManager
import cn.valsaro.commonlibs.nbnet.backend.LocalBackend
import cn.valsaro.commonlibs.route.AppProvider
import cn.valsaro.commonlibs.route.RNProvider
import cn.valsaro.commonlibs.route.TestProviders
import cn.valsaro.commonlibs.route.TrackProvider
import cn.valsaro.commonlibs.route.UserPermissionProvider
import cn.valsaro.tools.manager.SPManager
import com.alibaba.android.arouter.launcher.ARouter
import com.opensource.svgaplayer.SVGAParser
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * What the host does before the device module runs: preferences, router, a signed-in user 10086,
 * the SVGA parser, the app's servers (and the vehicle servers' hosts) at the backend stand-in, then
 * DeviceApplication.preInit (the database session) and DeviceManager.init, as NBApplication does.
 */
object DeviceTestEnv {

    const val UID = "10086"

    fun start(): Application {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.appContext = app
        SPManager.init(app)
        ARouter.init(app)
        TestProviders.registerAccount(uid = UID, isLogin = true)
        TestProviders.register("/account/provider/user/permission", TestProviders.fake(UserPermissionProvider::class.java))
        TestProviders.register("/react/provider", TestProviders.fake(RNProvider::class.java))
        TestProviders.register("/track/provider", TestProviders.fake(TrackProvider::class.java))
        TestProviders.register("/app/provider", TestProviders.fake(AppProvider::class.java))
        TestProviders.register("/device/provider", DeviceProviderImpl().apply { init(app) })
        NBAppConfig.init(app)
        SVGAParser.shareParser().init(app)
        LocalBackend.start()
        // the java and vehicle servers' hosts name the stand-in, as the bundled host table does
        NbHttpHostManager::class.java.getDeclaredField("httpHostMap").apply { isAccessible = true }
            .let { @Suppress("UNCHECKED_CAST") (it.get(NbHttpHostManager) as MutableMap<String, NbHttpHostItem>) }
            .apply {
                for (key in listOf("java1", "steeldust", "ebike", "assisted_ebike")) {
                    put(key, NbHttpHostItem(test = LocalBackend.url, production = LocalBackend.url))
                }
            }
        NbHttpClient.getInstance().setUseTestServer(NBAppConfig.isTestServer)
        NbHttpClient.getInstance().setToken("token-$UID")
        com.valsaro.libvivocar.VivoCarManager.init(app)
        DeviceApplication.preInit(app)
        DeviceManager.init(app)
        return app
    }

    private val paths = listOf(
        "/account/provider/account", "/account/provider/user/permission", "/react/provider", "/track/provider",
        "/app/provider", "/device/provider"
    )

    /** Drops what start set up that outlives a test class: the device state, the stand-in's records, the providers. */
    fun stop() {
        DeviceManager.reset()
        LocalBackend.stop()
        @Suppress("UNCHECKED_CAST")
        (cn.valsaro.commonlibs.route.ProviderManager::class.java.getDeclaredField("map").apply { isAccessible = true }
            .get(null) as HashMap<String, *>).keys.removeAll(paths.toSet())
    }

    /** A vehicle the server lists for the user (table "device": the v5 list; "motor": a vehicle server's). */
    fun vehicle(sn: String, type: Int, name: String, table: String = "device"): JSONObject =
        LocalBackend.insert(table, JSONObject().put("wnumber", sn).put("vehicle_type", type)
            .put("ble_name", name).put("vehicle_name", name).put("auth_uid", UID).put("support", "1"), "dev_id")

    /**
     * The host's start with the module's own init (DeviceApplication.init loads the search config [search]), the
     * vehicle's config package [files] (ConfigPackageFixture; none when null), a vehicle of that config in range of the stand-in,
     * connected through DeviceManager.connect: the prepared device. [disconnect] undoes it.
     */
    fun connect(serverId: Int, mac: String, name: String, sn: String, search: String, files: Map<String, String>?): DynamicDevice {
        val app = start()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        File(app.filesDir, "dynamic_config").mkdirs()
        File(app.filesDir, "dynamic_config/device_search_cache.json").writeText(search)
        LanguageManager.getInstance().init(app)
        DeviceApplication.init(app)
        waitFor { NbBluetoothClient.createDevice(serverId, mac) != null }
        files?.let { ConfigPackageFixture.install(DynamicConfigManager.getInstance().getDeviceConfigWithServerId(serverId)!!, it) }
        vehicle = ShadowRustBridge.addVehicle(mac, name, 0x21, 2, sn)
        val prepared = CopyOnWriteArrayList<NbBluetoothDevice>()
        val listener = object : IBluetoothClient.SimpleNbConnectionListener() {
            override fun onPrepareSuccess(device: NbBluetoothDevice) {
                prepared.add(device)
            }
        }
        NbBluetoothClient.addConnectionListener(listener)
        DeviceManager.connect(serverId, mac, true, true)
        waitFor { prepared.isNotEmpty() }
        NbBluetoothClient.removeConnectionListener(listener)
        return prepared.single() as DynamicDevice
    }

    /** The vehicle [connect] put in range. */
    var vehicle: ShadowRustBridge.Vehicle? = null

    fun disconnect(serverId: Int) {
        vehicle = null
        NbBluetoothClient.disconnectAllDevices()
        ShadowRustBridge.reset()
        runBlocking { DynamicConfigManager.getInstance().deleteDeviceConfig(serverId) }
        stop()
    }

    /**
     * Runs the main looper until [done] holds (at most 10 s). Its clock moves on no faster than the wall clock, so the
     * program's reply timeouts run out as on a phone: a reply that comes before its command's wait begins leaves the
     * command waiting until then.
     */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }
}
