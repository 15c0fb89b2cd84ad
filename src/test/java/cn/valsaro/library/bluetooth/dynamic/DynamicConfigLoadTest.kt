package cn.valsaro.library.bluetooth.dynamic

import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.util.Base64
import cn.valsaro.library.bluetooth.dynamic.bean.ConfigBean
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.utils.decrypt
import cn.valsaro.library.bluetooth.dynamic.utils.encrypt
import cn.valsaro.tools.util.rsaCheckSign
import com.google.gson.JsonObject
import java.io.File
import java.lang.reflect.Proxy
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Dynamic config of a vehicle: the supported-vehicle list is read at init, the vehicle's config
 * package is fetched, unzipped and then read (decrypted) through DynamicConfigManager.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicConfigLoadTest {
    private val key = "0123456789abcdef"
    private val iv = "fedcba9876543210"
    private val context: Context = RuntimeEnvironment.getApplication()
    private val zip = File(context.cacheDir, "server_q7.zip")
    /** Files the server hands out by address; any other download is the vehicle's package [zip] */
    private val served = HashMap<String, File>()
    private val pair by lazy { KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair() }

    /** The app module's side (ConfigInterfaceImpl): server answers, downloads and file checks. */
    private val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigInterface::class.java)) { _, m, args ->
        when (m.name) {
            "requestDeviceConfig" -> ConfigBean(null, "https://cdn.test/q7.zip", "", null, null, 3)
            "requestSearchConfig" -> ConfigBean("https://cdn.test/search.nb", null, "https://cdn.test/search.sign", null, null, null)
            "download" -> {
                (served[args[0]] ?: zip).copyTo(File(args[1] as String), overwrite = true)
                (args[2] as DownloadEngine.DownloadListener).onDownloadSuccess()
                null
            }
            "loadDeviceConfigSafe" -> decrypt(File(args[1] as String).readText(), args[2] as String, args[3] as String)
            "checkSign" -> rsaCheckSign(args[0] as String, File(args[1] as String).readBytes(),
                Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP))
            "isSupportDynamicBranch" -> false
            else -> null
        }
    } as ConfigInterface

    private fun entry(out: ZipOutputStream, name: String, json: String) {
        out.putNextEntry(ZipEntry(name))
        out.write(encrypt(json.toByteArray(), key, iv)!!.toByteArray())
        out.closeEntry()
    }

    @Test
    fun vehicleConfigIsDownloadedUnzippedAndRead() = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        manager.config.setConfigInterface(host)
        manager.config.defaultDecryptKey = key
        manager.config.defaultDecryptIv = iv
        File(context.filesDir, "dynamic_config").mkdirs()
        File(context.filesDir, "dynamic_config/device_search_cache.json").writeText(
            """{"supports_devices":[{"name":"Q7","hardware_id":7,"server_id":77,"modules":[],"names_filter":["Q7-"]}]}"""
        )
        ZipOutputStream(zip.outputStream()).use {
            entry(it, "code/device_commands.nb", """{"defaultConfigs":{"retry":2}}""")
            entry(it, "string/en.nb", """{"t_lock":"Lock"}""")
        }
        manager.init(context)
        val ddc = manager.getDeviceConfigWithServerId(77)!!
        assertEquals(1, manager.dynamicModels!!.size)
        assertTrue(manager.dynamicModels!![0].matchName("Q7-1234"))

        val done = CountDownLatch(1)
        var loaded: DynamicDeviceConfig? = null
        manager.updateDeviceConfig(77, "SN1", object : DynamicConfigManager.SimpleDeviceConfigListener() {
            override fun onLoadSuccess(config: DynamicDeviceConfig) {
                loaded = config
                done.countDown()
            }
        })
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(ddc, loaded)
        assertEquals(3, manager.getDeviceConfigVersion(77))
        val commands = manager.loadDeviceConfigWithName(ddc, "device_commands", null, JsonObject::class.java)!!
        assertEquals(2, commands.getAsJsonObject("defaultConfigs").get("retry").asInt)
        assertEquals("Lock", manager.getString(ddc, "t_lock", "en"))
        // A key the string table doesn't hold is shown as it is
        assertEquals("t_other", manager.getString(ddc, "t_other", "en"))
    }

    @Test
    fun unknownVehicleFailsWith101() = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        manager.config.setConfigInterface(host)
        manager.init(context)
        var failure: Int? = null
        manager.updateDeviceConfig(12345, null, object : DynamicConfigManager.SimpleDeviceConfigListener() {
            override fun onLoadFailed(config: DynamicDeviceConfig?, code: Int, error: Throwable?) {
                assertNull(config)
                failure = code
            }
        })
        assertEquals(101, failure)
    }

    @Test
    fun searchConfigIsTakenOnlyWithItsOwnSign() = runBlocking {
        val manager = DynamicConfigManager.getInstance()
        manager.config.setConfigInterface(host)
        manager.config.defaultDecryptKey = key
        manager.config.defaultDecryptIv = iv
        manager.loadSearchConfigContent = false
        manager.init(context)
        val errors = ArrayList<Int>()
        val listener = object : DynamicConfigManager.ConfigUpdateListener {
            override fun onSearchConfigUpdate() {}
            override fun onSearchConfigNoUpdate() {}
            override fun onSearchConfigLoadError(code: Int, error: Throwable?) { errors.add(code) }
        }
        fun serve(version: String, signedVersion: String) {
            val json = { v: String -> """{"version":"$v","supports_devices":[{"name":"Q7","hardware_id":7,"server_id":77,"modules":[],"names_filter":["Q7-"]}]}""" }
            File(context.cacheDir, "search.nb").writeText(encrypt(json(version).toByteArray(), key, iv)!!)
            File(context.cacheDir, "search.sign").writeText(Base64.encodeToString(Signature.getInstance("SHA256withRSA").run {
                initSign(pair.private); update(json(signedVersion).toByteArray()); sign()
            }, Base64.NO_WRAP))
        }
        served["https://cdn.test/search.nb"] = File(context.cacheDir, "search.nb")
        served["https://cdn.test/search.sign"] = File(context.cacheDir, "search.sign")
        manager.addConfigUpdateListener(listener)
        try {
            serve("1", "1")
            manager.updateScanConfig()
            assertEquals("1", manager.getScanConfig()?.version)
            // the sign handed out with version 2 is still the one of version 1
            serve("2", "1")
            manager.updateScanConfig()
            assertEquals("1", manager.getScanConfig()?.version)
            assertEquals(listOf(207), errors)
        } finally {
            manager.removeConfigUpdateListener(listener)
        }
    }
}
